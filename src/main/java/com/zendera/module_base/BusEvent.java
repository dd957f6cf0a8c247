/*
 * code and object are set once, and id and extra only by the constructors, so no field changes
 * after construction. The three- and four-argument constructors chain down to the two-argument
 * one, so code and object are always set. For example, new BusEvent(1, obj, "a", x) sets id "a"
 * through the String form, then extra x.
 */
package com.zendera.module_base;

/**
 * An event on the bus: a code, its object, and an optional id and extra. A third argument that is
 * a String is the id; any other value is the extra.
 */
public class BusEvent {
    private final int code;
    private final Object object;
    private String id;
    private Object extra;

    public BusEvent(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public BusEvent(int code, Object object, String id) {
        this(code, object);
        this.id = id;
    }

    public BusEvent(int code, Object object, Object extra) {
        this(code, object);
        this.extra = extra;
    }

    public BusEvent(int code, Object object, String id, Object extra) {
        this(code, object, id);
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }

    public String getId() {
        return id;
    }

    public Object getExtra() {
        return extra;
    }
}
