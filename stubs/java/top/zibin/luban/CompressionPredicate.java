// Stand-in for Luban 1.x's CompressionPredicate: which paths get compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
