// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree;

import java.util.List;

/**
 * A parsed file: its package name and its classes.
 */
public class SourceFile {
    private final String pkgName;
    public final List<ClassOrInterface> classes;

    public SourceFile(String pkgName, List<ClassOrInterface> classes) {
        this.pkgName = pkgName;
        this.classes = classes;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void accept(AbstractASTWalker walker) {
        walker.visit(this);
    }
}
