package de.dhbw.model;

/**
 * Only GENERIC_CLASS_INSERT is checked, through isGenericClassInsertPoint.
 */
public enum PlaceholderType {
    NORMAL_INSERT, GENERIC_CLASS_INSERT, GENERERIC_METHOD_INSERT
}
