// Stand-in for the obfuscated IabHelper result com.b.a.f: b() = isSuccess. Billing is unavailable
// here, so it never succeeds.
package com.b.a;

public class f {
	public boolean b() {
		return false;
	}

	@Override
	public String toString() {
		return "IabResult: billing unavailable";
	}
}
