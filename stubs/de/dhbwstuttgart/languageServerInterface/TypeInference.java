// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.languageServerInterface;

import de.dhbwstuttgart.languageServerInterface.model.LanguageServerTransferObject;
import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.Field;
import de.dhbwstuttgart.syntaxtree.FormalParameter;
import de.dhbwstuttgart.syntaxtree.Method;
import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.syntaxtree.statement.Statement;
import de.dhbwstuttgart.syntaxtree.type.RefType;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;
import de.dhbwstuttgart.syntaxtree.visual.ASTPrinter;
import de.dhbwstuttgart.target.generate.GenerateGenerics;
import de.dhbwstuttgart.target.generate.GenericsResult;
import de.dhbwstuttgart.typeinference.result.ResultSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.v4.runtime.Token;

/**
 * Infers by equality: a return, an assignment and a field's value make both sides' types equal, +
 * makes its operands and its result equal. A group of types that meets no concrete type is an
 * Integer and a Double solution when a + touches it, else a generic named by its first
 * placeholder: of the class when a field is in it, else of its method.
 */
final class TypeInference {
    private final Map<RefTypeOrTPHOrWildcardOrGeneric, RefTypeOrTPHOrWildcardOrGeneric> parent = new HashMap<>();
    private final Set<RefTypeOrTPHOrWildcardOrGeneric> plusGroups = new HashSet<>();
    private final List<TypePlaceholder> placeholders = new ArrayList<>();
    /** The class that holds a field's placeholder, or the method that holds any other. */
    private final Map<TypePlaceholder, Object> owners = new HashMap<>();

    /**
     * This stub makes types equal only, joining them in one group through parent. The real
     * compiler's inference also solves subtype constraints, so its result can differ here wherever
     * one type need only be a subtype of another.
     */
    static LanguageServerTransferObject infer(SourceFile ast) {
        TypeInference inference = new TypeInference();
        for (ClassOrInterface cl : ast.classes) {
            inference.inferClass(cl);
        }
        return inference.results(ast);
    }

    private void inferClass(ClassOrInterface cl) {
        Map<String, RefTypeOrTPHOrWildcardOrGeneric> fields = new HashMap<>();
        for (Field field : cl.fields) {
            declare(field.getType(), cl);
            fields.put(field.name, field.getType());
        }
        for (Field field : cl.fields) {
            if (field.initializer != null) {
                unify(field.getType(), typeOf(field.initializer, cl, fields), field.initializer.token());
            }
        }
        for (Method method : cl.methods) {
            declare(method.getReturnType(), method);
            Map<String, RefTypeOrTPHOrWildcardOrGeneric> scope = new HashMap<>(fields);
            for (FormalParameter parameter : method.parameters) {
                declare(parameter.getType(), method);
                scope.put(parameter.name, parameter.getType());
            }
            boolean returns = false;
            for (Statement statement : method.body) {
                RefTypeOrTPHOrWildcardOrGeneric value = statement.parts().isEmpty()
                        ? voidType(statement.token()) : typeOf(statement.parts().getFirst(), cl, scope);
                if (statement.kind().equals("return")) {
                    returns = true;
                    unify(method.getReturnType(), value, statement.token());
                } else {
                    unify(lookup(scope, statement.token()), value, statement.token());
                }
            }
            if (!returns) {
                unify(method.getReturnType(), voidType(method.getOffset()), method.getOffset());
            }
        }
    }

    private void declare(RefTypeOrTPHOrWildcardOrGeneric type, Object owner) {
        if (type instanceof TypePlaceholder placeholder) {
            placeholders.add(placeholder);
            owners.put(placeholder, owner);
        }
    }

    private static RefType voidType(Token at) {
        return new RefType("void", List.of(), at);
    }

    private RefTypeOrTPHOrWildcardOrGeneric typeOf(Statement expression, ClassOrInterface cl, Map<String, RefTypeOrTPHOrWildcardOrGeneric> scope) {
        Token token = expression.token();
        return switch (expression.kind()) {
            case "int" -> new RefType("java.lang.Integer", List.of(), token);
            case "decimal" -> new RefType("java.lang.Double", List.of(), token);
            case "string" -> new RefType("java.lang.String", List.of(), token);
            case "boolean" -> new RefType("java.lang.Boolean", List.of(), token);
            case "this" -> new RefType(cl.name, List.of(), token);
            case "new" -> {
                expression.parts().forEach(argument -> typeOf(argument, cl, scope));
                yield expression.type();
            }
            case "plus" -> {
                RefTypeOrTPHOrWildcardOrGeneric sum = unify(typeOf(expression.parts().get(0), cl, scope), typeOf(expression.parts().get(1), cl, scope), token);
                plusGroups.add(sum);
                yield sum;
            }
            default -> lookup(scope, token);
        };
    }

    private static RefTypeOrTPHOrWildcardOrGeneric lookup(Map<String, RefTypeOrTPHOrWildcardOrGeneric> scope, Token name) {
        RefTypeOrTPHOrWildcardOrGeneric type = scope.get(name.getText());
        if (type == null) {
            throw new IllegalStateException("Unknown name " + name.getText() + " in line " + name.getLine());
        }
        return type;
    }

    private RefTypeOrTPHOrWildcardOrGeneric find(RefTypeOrTPHOrWildcardOrGeneric type) {
        RefTypeOrTPHOrWildcardOrGeneric up = parent.getOrDefault(type, type);
        if (up == type) {
            return type;
        }
        RefTypeOrTPHOrWildcardOrGeneric root = find(up);
        parent.put(type, root);
        return root;
    }

    /**
     * Makes both types equal and returns the root of their group, a concrete type if it has one.
     */
    private RefTypeOrTPHOrWildcardOrGeneric unify(RefTypeOrTPHOrWildcardOrGeneric first, RefTypeOrTPHOrWildcardOrGeneric second, Token at) {
        RefTypeOrTPHOrWildcardOrGeneric a = find(first);
        RefTypeOrTPHOrWildcardOrGeneric b = find(second);
        if (a == b) {
            return a;
        }
        if (a instanceof RefType && b instanceof RefType && !a.toString().equals(b.toString())) {
            throw new IllegalStateException("Type error in line " + at.getLine() + ": " + a + " does not match " + b);
        }
        RefTypeOrTPHOrWildcardOrGeneric root = a instanceof RefType ? a : b;
        RefTypeOrTPHOrWildcardOrGeneric child = root == a ? b : a;
        parent.put(child, root);
        if (plusGroups.remove(child)) {
            plusGroups.add(root);
        }
        return root;
    }

    private LanguageServerTransferObject results(SourceFile ast) {
        placeholders.sort(Comparator.comparingInt(placeholder -> placeholder.getOffset().getStartIndex()));
        Map<RefTypeOrTPHOrWildcardOrGeneric, TypePlaceholder> firstOfGroup = new LinkedHashMap<>();
        Map<RefTypeOrTPHOrWildcardOrGeneric, Object> groupOwners = new HashMap<>();
        for (TypePlaceholder placeholder : placeholders) {
            RefTypeOrTPHOrWildcardOrGeneric root = find(placeholder);
            firstOfGroup.putIfAbsent(root, placeholder);
            Object owner = owners.get(placeholder);
            if (owner instanceof ClassOrInterface) {
                groupOwners.put(root, owner);
            } else {
                groupOwners.putIfAbsent(root, owner);
            }
        }

        GenericsResult generics = new GenericsResult();
        List<Map<RefTypeOrTPHOrWildcardOrGeneric, RefTypeOrTPHOrWildcardOrGeneric>> choices = new ArrayList<>(List.of(new HashMap<>()));
        for (Map.Entry<RefTypeOrTPHOrWildcardOrGeneric, TypePlaceholder> group : firstOfGroup.entrySet()) {
            RefTypeOrTPHOrWildcardOrGeneric root = group.getKey();
            if (root instanceof RefType) {
                continue;
            }
            if (plusGroups.contains(root)) {
                List<Map<RefTypeOrTPHOrWildcardOrGeneric, RefTypeOrTPHOrWildcardOrGeneric>> doubled = new ArrayList<>();
                for (Map<RefTypeOrTPHOrWildcardOrGeneric, RefTypeOrTPHOrWildcardOrGeneric> choice : choices) {
                    for (String number : List.of("java.lang.Integer", "java.lang.Double")) {
                        Map<RefTypeOrTPHOrWildcardOrGeneric, RefTypeOrTPHOrWildcardOrGeneric> copy = new HashMap<>(choice);
                        copy.put(root, new RefType(number, List.of(), null));
                        doubled.add(copy);
                    }
                }
                choices = doubled;
            } else {
                choices.forEach(choice -> choice.put(root, group.getValue()));
                generics.of(groupOwners.get(root)).add(new GenerateGenerics.PairEQ(group.getValue()));
            }
        }

        List<ResultSet> resultSets = new ArrayList<>();
        for (Map<RefTypeOrTPHOrWildcardOrGeneric, RefTypeOrTPHOrWildcardOrGeneric> choice : choices) {
            Map<TypePlaceholder, RefTypeOrTPHOrWildcardOrGeneric> solution = new HashMap<>();
            for (TypePlaceholder placeholder : placeholders) {
                RefTypeOrTPHOrWildcardOrGeneric root = find(placeholder);
                solution.put(placeholder, choice.getOrDefault(root, root));
            }
            resultSets.add(new ResultSet(solution));
        }
        return new LanguageServerTransferObject(resultSets, ast, ASTPrinter.print(ast),
                Map.of(ast, Collections.nCopies(resultSets.size(), generics)));
    }
}
