/*
 * A labeled node in a mutable tree that keeps its children in insertion order and a link to its
 * parent, set only through addChild; the other flag marks a catch-all entry.
 */
package ch.ic21.kedo.problemtree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private TreeNode parent;

    List<TreeNode> children = new ArrayList<>();

    private String label;

    private boolean other;

    public TreeNode() {}

    public TreeNode(String label, boolean isOther) {
        this.label  = label;
        this.other  = isOther;
    }

    public TreeNode(String label) {
        this(label, false);
    }

    /**
     * The parent link is set before adding, and the child is not taken out of any earlier parent's
     * list.
     */
    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    /**
     * Returns the live list, so nodes added through it bypass addChild and keep a null parent.
     */
    public List<TreeNode> getChildren() {
        return children;
    }

    public String getLabel() {
        return label;
    }

    public boolean hasChildren() {
        return children.size() != 0;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean getOther() {
        return other;
    }

}
