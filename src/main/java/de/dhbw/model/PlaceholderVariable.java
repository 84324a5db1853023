/*
 * Bundles a main insert point with further points tied to it and the inference ResultPair it came
 * from. insert applies all points to a source string from the last position to the first. Equality
 * and hashing defer to the main point, so two variables match only when they share the same point
 * object.
 */
package de.dhbw.model;

import de.dhbwstuttgart.typeinference.result.ResultPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PlaceholderVariable {
    public final PlaceholderPoint point;
    Set<PlaceholderPoint> inserts;
    ResultPair<?, ?> resultPair;

    public PlaceholderVariable(PlaceholderPoint point, Set<PlaceholderPoint> additionalPoints, ResultPair<?, ?> resultPair) {
        super();
        this.point = point;
        this.inserts = additionalPoints;
        this.resultPair = resultPair;
    }

    public String insert(String intoSource) {
        String ret = intoSource;
        List<PlaceholderPoint> insertsSorted = new ArrayList<>();
        insertsSorted.add(this.point);
        // When the main text contains "void", only the main point is inserted and the additional
        // points are left out.
        if (!this.point.getInsertString().contains("void")) {
            insertsSorted.addAll(this.inserts);
        }
        // Inserting from the highest position down keeps the indices of earlier points valid,
        // because text added later in the source does not shift them.
        insertsSorted.sort(new PlaceholderPoint.TypeInsertPointPositionComparator().reversed());
        for (PlaceholderPoint insertPoint : insertsSorted) {
            ret = insertPoint.insert(ret, new ArrayList<>());
        }
        return ret;
    }

    public String getInsertString() {
        return point.getInsertString();
    }

    public void reducePackage() {
        // Drops those two package prefixes everywhere, e.g. "java.util.List<java.lang.String> "
        // becomes "List<String> ", while other packages stay.
        this.point.setInsertString(this.point.getInsertString().replaceAll("java\\.lang\\.", "").replaceAll("java\\.util\\.", ""));
    }

    public ResultPair<?, ?> getResultPair() {
        return this.resultPair;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PlaceholderVariable)) {
            return false;
        }
        return ((PlaceholderVariable) obj).point.equals(this.point);
    }

    @Override
    public int hashCode() {
        return point.hashCode();
    }

    public Set<PlaceholderPoint> getAdditionalPoints() {
        PlaceholderPoint.TypeInsertPointPositionComparator comparator = new PlaceholderPoint.TypeInsertPointPositionComparator();
        // The TreeSet treats comparator ties as duplicates, so additional points at the same
        // position collapse to one; the result runs from the last position to the first.
        TreeSet<PlaceholderPoint> result = new TreeSet<>(comparator.reversed());
        result.addAll(this.inserts);
        return result;
    }

    public Set<PlaceholderPoint> getAdditionalPointsUnsorted() {
        // Returns the stored set itself rather than a sorted copy.
        return this.inserts;
    }

    @Override
    public String toString() {
        return point.toString();
    }
}
