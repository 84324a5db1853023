/*
 * Holds one candidate type string and whether it comes from a generic class insert point. Equality
 * and hash go only by the string, compared with the other object's toString, so the generic flag
 * never affects them.
 */
package de.dhbw.model;

public class Type {
    String type;
    boolean generic;

    public Type(String type, boolean generic) {
        this.type = type;
        this.generic = generic;
    }

    public void setGeneric(boolean generic) {
        this.generic = generic;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isGeneric() {
        return generic;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && type.equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type;
    }
}
