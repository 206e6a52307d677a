/*
 * Empty base class whose only effect is to make its subclasses java.io.Serializable.
 */
package com.minodex.ektab.store;

import java.io.Serializable;

public class SerializableBase implements Serializable {
}
