// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree.statement;

import de.dhbwstuttgart.syntaxtree.type.RefType;

import java.util.List;

import org.antlr.v4.runtime.Token;

/**
 * A statement or expression of a method body or field value. kind is one of return, assign,
 * int, decimal, string, boolean, name, this, new and plus; token is its first token (the name for
 * assign and name); parts are its operands; type is the class of new.
 */
public record Statement(String kind, Token token, List<Statement> parts, RefType type) {
}
