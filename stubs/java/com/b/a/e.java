// Stand-in for the obfuscated IabHelper setup listener com.b.a.e: a(f) = onIabSetupFinished.
package com.b.a;

public interface e {
	void a(f result);
}
