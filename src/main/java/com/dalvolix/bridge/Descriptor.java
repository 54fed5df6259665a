/*
 * Immutable record of five strings describing a stored entry. Only code in this package can
 * construct one, and withGroup returns a copy with just the group replaced.
 */
package com.dalvolix.bridge;

public final class Descriptor {
    public final String group;
    public final String key;
    public final String kind;
    public final String label;
    public final String scope;

    Descriptor(String scope, String group, String key, String kind, String label) {
        this.group = group;
        this.key = key;
        this.scope = scope;
        this.kind = kind;
        this.label = label;
    }

    public Descriptor withGroup(String group) {
        return new Descriptor(this.scope, group, this.key, this.kind, this.label);
    }
}
