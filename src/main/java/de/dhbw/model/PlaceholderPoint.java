/*
 * Describes one place in the source where a type string goes: the token it belongs to, the text, a
 * kind, and an offset added to the token's start index. insert writes the text at that shifted
 * position, and the nested comparator orders points by the same position, which
 * PlaceholderVariable uses to insert from the end backwards.
 */
package de.dhbw.model;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.Token;

public class PlaceholderPoint {
    public Token point;
    private String insertString;
    /**
     * Added to the token's start index by insert, getPositionInCode and hashCode; it only grows
     * through addExtraOffset.
     */
    private int extraOffset = 0;
    private PlaceholderType kind;

    public void setInsertString(String insertString) {
        this.insertString = insertString;
    }

    public PlaceholderPoint(Token point, String toInsert, PlaceholderType kind) {
        this.point = point;
        this.kind = kind;
        // Guarantees a trailing space so the type stays apart from the following name: "int"
        // becomes "int ", while "int " is kept as is.
        this.insertString = toInsert.endsWith(" ") ? toInsert : (toInsert + " ");
    }

    public boolean isGenericClassInsertPoint() {
        return this.kind == PlaceholderType.GENERIC_CLASS_INSERT;
    }

    public String insert(String intoSource, List<PlaceholderPoint> additionalOffset) {
        // Works on character offsets into the whole source, so intoSource must still line up with
        // the token's indices plus extraOffset.
        return new StringBuilder(intoSource).insert(point.getStartIndex() + this.extraOffset, insertString).toString();
    }

    public String getInsertString() {
        return insertString;
    }

    public void addExtraOffset(int toAdd) {
        this.extraOffset += toAdd;
    }

    public int getPositionInCode() {
        return point.getStartIndex() + this.extraOffset;
    }

    public PlaceholderType getKind() {
        return kind;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by identity; hashCode uses position and text, so equal objects agree, but
        // addExtraOffset changes the hash of a point already held in a hash set.
        return this == obj;
    }

    @Override
    public int hashCode() {
        return getPositionInCode() * 11 * insertString.hashCode();
    }

    public Set<PlaceholderPoint> getAdditionalPoints() {
        return new HashSet<>();
    }

    @Override
    public String toString() {
        return point.getLine() + ":" + point.getCharPositionInLine() + ":" + this.insertString;
    }

    public static final class TypeInsertPointPositionComparator implements Comparator<PlaceholderPoint> {
        @Override
        public int compare(PlaceholderPoint o1, PlaceholderPoint o2) {
            // Points without a token sort before all others; the rest go by start index plus extra
            // offset, with equal positions comparing as 0.
            if (o1.point == null && o2.point == null) {
                return 0;
            }
            if (o2.point == null) {
                return 1;
            }
            if (o1.point == null) {
                return -1;
            }
            if (o1.getPositionInCode() > o2.getPositionInCode()) {
                return 1;
            }
            if (o1.getPositionInCode() < o2.getPositionInCode()) {
                return -1;
            }
            return 0;
        }
    }
}
