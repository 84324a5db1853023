// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree.statement;

/**
 * A lambda expression. The subset that this stand-in parses has none.
 */
public class LambdaExpression {
}
