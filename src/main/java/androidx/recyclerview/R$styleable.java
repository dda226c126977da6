/*
 * Holds one constant array of the twelve attribute resource ids grouped under RecyclerView.
 */
package androidx.recyclerview;

public abstract class R$styleable {
   public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969190, 2130969489, 2130969561, 2130969567};
}
