// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.languageServerInterface;

import de.dhbwstuttgart.languageServerInterface.model.ParserError;
import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.Field;
import de.dhbwstuttgart.syntaxtree.FormalParameter;
import de.dhbwstuttgart.syntaxtree.GenericDeclarationList;
import de.dhbwstuttgart.syntaxtree.Method;
import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.syntaxtree.statement.Statement;
import de.dhbwstuttgart.syntaxtree.type.RefType;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.Token;

/**
 * Parses the subset of Java that this stand-in understands: package and import lines; classes
 * whose fields, method return types and parameters may leave their type out; method bodies of
 * "return e;" and "name = e;"; expressions of literals, names, this, new T(...), + and
 * parentheses. Each left-out type becomes a TypePlaceholder, named from the reset letter on.
 */
final class JavaSubsetParser {
    private static final int NAME = 1, INT = 2, DECIMAL = 3, STRING = 4, SYMBOL = 5;
    private static final Set<String> MODIFIERS = Set.of("public", "private", "protected", "static", "final");
    private static final Set<String> KEYWORDS = Set.of("package", "import", "class", "return", "new", "this", "true", "false",
            "public", "private", "protected", "static", "final");
    private static final Map<String, String> JAVA_LANG = Map.of("int", "java.lang.Integer", "Integer", "java.lang.Integer",
            "double", "java.lang.Double", "Double", "java.lang.Double", "boolean", "java.lang.Boolean", "Boolean", "java.lang.Boolean",
            "String", "java.lang.String", "Object", "java.lang.Object");

    /**
     * Thrown at the first syntax error.
     */
    static final class SyntaxError extends RuntimeException {
        final ParserError error;

        SyntaxError(ParserError error) {
            super("Syntax error in line " + error.getLine() + ": " + error.getMsg());
            this.error = error;
        }
    }

    private final List<Token> tokens = new ArrayList<>();
    private int position = 0;
    private int nextPlaceholder;

    private JavaSubsetParser(String text, String resetLetter) {
        this.nextPlaceholder = resetLetter.charAt(0) - 'A';
        lex(text);
    }

    static SourceFile parse(String text, String resetLetter) {
        return new JavaSubsetParser(text, resetLetter).sourceFile();
    }

    private void lex(String text) {
        int line = 1, lineStart = 0, i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int start = i;
            int type = SYMBOL;
            if (c == '\n') {
                line++;
                lineStart = ++i;
                continue;
            } else if (Character.isWhitespace(c)) {
                i++;
                continue;
            } else if (text.startsWith("//", i)) {
                while (i < text.length() && text.charAt(i) != '\n') i++;
                continue;
            } else if (text.startsWith("/*", i)) {
                int end = text.indexOf("*/", i + 2);
                end = end < 0 ? text.length() : end + 2;
                for (; i < end; i++) {
                    if (text.charAt(i) == '\n') {
                        line++;
                        lineStart = i + 1;
                    }
                }
                continue;
            } else if (Character.isJavaIdentifierStart(c)) {
                type = NAME;
                while (i < text.length() && Character.isJavaIdentifierPart(text.charAt(i))) i++;
            } else if (Character.isDigit(c)) {
                type = INT;
                while (i < text.length() && Character.isDigit(text.charAt(i))) i++;
                if (i + 1 < text.length() && text.charAt(i) == '.' && Character.isDigit(text.charAt(i + 1))) {
                    type = DECIMAL;
                    i++;
                    while (i < text.length() && Character.isDigit(text.charAt(i))) i++;
                }
            } else if (c == '"') {
                type = STRING;
                i++;
                while (i < text.length() && text.charAt(i) != '"' && text.charAt(i) != '\n') {
                    i += text.charAt(i) == '\\' ? 2 : 1;
                }
                if (i >= text.length() || text.charAt(i) != '"') {
                    throw error(line, start - lineStart, i - lineStart, "unterminated string literal");
                }
                i++;
            } else if ("{}();,=+.<>*".indexOf(c) >= 0) {
                i++;
            } else {
                throw error(line, start - lineStart, start - lineStart + 1, "unexpected character '" + c + "'");
            }
            tokens.add(token(type, text.substring(start, i), line, start - lineStart, start));
        }
        tokens.add(token(Token.EOF, "", line, i - lineStart, i));
    }

    private static Token token(int type, String text, int line, int column, int startIndex) {
        CommonToken token = new CommonToken(type, text);
        token.setLine(line);
        token.setCharPositionInLine(column);
        token.setStartIndex(startIndex);
        token.setStopIndex(startIndex + text.length() - 1);
        return token;
    }

    private static SyntaxError error(int line, int column, int endColumn, String message) {
        return new SyntaxError(new ParserError(line, column, endColumn, message));
    }

    private SyntaxError error(Token at, String expected) {
        String found = at.getType() == Token.EOF ? "end of file" : "'" + at.getText() + "'";
        int column = at.getCharPositionInLine();
        return error(at.getLine(), column, column + at.getText().length(), "unexpected " + found + ", expected " + expected);
    }

    private Token peek() {
        return tokens.get(position);
    }

    private boolean is(String text) {
        return peek().getText().equals(text);
    }

    private boolean accept(String text) {
        if (is(text)) {
            position++;
            return true;
        }
        return false;
    }

    private Token expect(String text) {
        if (!is(text)) {
            throw error(peek(), "'" + text + "'");
        }
        return tokens.get(position++);
    }

    private boolean isName() {
        return peek().getType() == NAME && !KEYWORDS.contains(peek().getText());
    }

    private Token name() {
        if (!isName()) {
            throw error(peek(), "a name");
        }
        return tokens.get(position++);
    }

    private String qualifiedName() {
        StringBuilder name = new StringBuilder(name().getText());
        while (is(".") && tokens.get(position + 1).getType() == NAME) {
            position++;
            name.append('.').append(name().getText());
        }
        return name.toString();
    }

    private TypePlaceholder placeholder(Token name) {
        return new TypePlaceholder(placeholderName(nextPlaceholder++), name);
    }

    private static String placeholderName(int index) {
        return index < 26 ? String.valueOf((char) ('A' + index)) : placeholderName(index / 26 - 1) + (char) ('A' + index % 26);
    }

    private SourceFile sourceFile() {
        String pkgName = "";
        if (accept("package")) {
            pkgName = qualifiedName();
            expect(";");
        }
        while (accept("import")) {
            qualifiedName();
            if (accept(".")) {
                expect("*");
            }
            expect(";");
        }
        List<ClassOrInterface> classes = new ArrayList<>();
        while (peek().getType() != Token.EOF) {
            classes.add(classDeclaration());
        }
        return new SourceFile(pkgName, classes);
    }

    private void modifiers() {
        while (peek().getType() == NAME && MODIFIERS.contains(peek().getText())) {
            position++;
        }
    }

    private ClassOrInterface classDeclaration() {
        modifiers();
        expect("class");
        String name = name().getText();
        // No type parameter list or extends or implements clause is read, and the class body's
        // brace must follow the class name directly, so "class A<T> {" is a syntax error here,
        // though the compiler accepts generic class declarations.
        GenericDeclarationList generics = new GenericDeclarationList(expect("{"));
        List<Field> fields = new ArrayList<>();
        List<Method> methods = new ArrayList<>();
        while (!accept("}")) {
            modifiers();
            Token first = peek();
            RefType written = writtenTypeBeforeName();
            Token declared = name();
            RefTypeOrTPHOrWildcardOrGeneric type = written != null ? written : placeholder(declared);
            // A constructor such as "A() {}" reaches this point as well: writtenTypeBeforeName
            // reads A, finds '(' instead of a name and returns null, so it becomes a Method named
            // A with a placeholder return type, whereas the compiler keeps constructors apart from
            // methods.
            if (accept("(")) {
                List<FormalParameter> parameters = new ArrayList<>();
                if (!is(")")) {
                    do {
                        modifiers();
                        RefType parameterType = writtenTypeBeforeName();
                        Token parameter = name();
                        parameters.add(new FormalParameter(parameter.getText(), parameterType != null ? parameterType : placeholder(parameter)));
                    } while (accept(","));
                }
                expect(")");
                methods.add(new Method(declared.getText(), type, parameters, block(), first));
            } else {
                Statement initializer = accept("=") ? expression() : null;
                expect(";");
                fields.add(new Field(declared.getText(), type, initializer));
            }
        }
        return new ClassOrInterface(name, generics, fields, methods);
    }

    /**
     * Reads a written type when a declared name follows it, else reads nothing and returns null.
     */
    private RefType writtenTypeBeforeName() {
        int start = position;
        try {
            RefType type = type();
            if (isName()) {
                return type;
            }
        } catch (SyntaxError notAType) {
            // the declaration leaves its type out
        }
        position = start;
        return null;
    }

    private RefType type() {
        Token first = peek();
        String name = qualifiedName();
        List<RefTypeOrTPHOrWildcardOrGeneric> arguments = new ArrayList<>();
        if (accept("<")) {
            do {
                arguments.add(type());
            } while (accept(","));
            expect(">");
        }
        return new RefType(JAVA_LANG.getOrDefault(name, name), arguments, first);
    }

    /**
     * Only return and assignment statements are read; a local variable, if, loop or method call
     * ends in a syntax error, though the compiler parses them.
     */
    private List<Statement> block() {
        expect("{");
        List<Statement> statements = new ArrayList<>();
        while (!accept("}")) {
            if (is("return")) {
                Token keyword = tokens.get(position++);
                List<Statement> value = is(";") ? List.of() : List.of(expression());
                statements.add(new Statement("return", keyword, value, null));
            } else {
                Token target = name();
                expect("=");
                statements.add(new Statement("assign", target, List.of(expression()), null));
            }
            expect(";");
        }
        return statements;
    }

    /**
     * Plus is the only operator, and no member access or call may follow a primary, so "a.b" or
     * "f(x)" is a syntax error here, unlike in the compiler.
     */
    private Statement expression() {
        Statement left = primary();
        while (is("+")) {
            Token operator = tokens.get(position++);
            left = new Statement("plus", operator, List.of(left, primary()), null);
        }
        return left;
    }

    private Statement primary() {
        Token token = peek();
        String text = token.getText();
        String literal = switch (token.getType()) {
            case INT -> "int";
            case DECIMAL -> "decimal";
            case STRING -> "string";
            default -> null;
        };
        if (literal != null) {
            position++;
            return new Statement(literal, token, List.of(), null);
        }
        if (accept("(")) {
            Statement inner = expression();
            expect(")");
            return inner;
        }
        if (text.equals("true") || text.equals("false") || text.equals("this")) {
            position++;
            return new Statement(text.equals("this") ? "this" : "boolean", token, List.of(), null);
        }
        if (accept("new")) {
            RefType type = type();
            expect("(");
            List<Statement> arguments = new ArrayList<>();
            if (!is(")")) {
                do {
                    arguments.add(expression());
                } while (accept(","));
            }
            expect(")");
            return new Statement("new", token, arguments, type);
        }
        if (isName()) {
            position++;
            return new Statement("name", token, List.of(), null);
        }
        throw error(token, "an expression");
    }
}
