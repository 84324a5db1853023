// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree.visual;

import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.Field;
import de.dhbwstuttgart.syntaxtree.Method;
import de.dhbwstuttgart.syntaxtree.SourceFile;

import java.util.stream.Collectors;

/**
 * Prints a syntax tree's declarations with their types, placeholders by name.
 */
public class ASTPrinter {
    /**
     * Only declarations are printed: field initializers and method bodies are skipped, unlike the
     * compiler's printer, which also prints statements.
     */
    public static String print(SourceFile sourceFile) {
        StringBuilder out = new StringBuilder();
        for (ClassOrInterface cl : sourceFile.classes) {
            out.append("class ").append(cl.name).append(" {\n");
            for (Field field : cl.fields) {
                out.append("  ").append(field.getType()).append(' ').append(field.name).append(";\n");
            }
            for (Method method : cl.methods) {
                out.append("  ").append(method.getReturnType()).append(' ').append(method.name)
                        .append(method.parameters.stream().map(p -> p.getType() + " " + p.name).collect(Collectors.joining(", ", "(", ")")))
                        .append(";\n");
            }
            out.append("}\n");
        }
        return out.toString();
    }
}
