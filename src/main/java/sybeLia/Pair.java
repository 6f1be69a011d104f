/*
 * Holds two values of one type and treats them as unordered: (a, b) equals (b, a), and the hash is
 * the sum of both hashes, so equal pairs hash alike.
 */
package sybeLia;

import java.util.HashSet;

/**
 * 一种自定义的C或者Perl中存在的一种数据结构
 * @param <T>
 */
public class Pair<T> {

    private T obj_1;
    private T obj_2;

    public Pair(T obj_1, T obj_2) {
        this.obj_1 = obj_1;
        this.obj_2 = obj_2;
    }

    public T getFirstElement() {
        return this.obj_1;
    }

    public T getSecondElement() {
        return this.obj_2;
    }

    @Override
    public String toString() {
        return "Pair{" + "obj_1=" + obj_1 + ", obj_2=" + obj_2 + '}';
    }


	@Override
	public int hashCode() {
		// Both elements must be non-null here and in equals.
		return obj_1.hashCode() + obj_2.hashCode();
	}

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        // Exact class match, so a subclass instance never equals a Pair.
        if (o.getClass() != getClass()) {
            return false;
        }
        Pair<?> comP = (Pair<?>) o;
        return ((comP.obj_1.equals(this.obj_1) && comP.obj_2.equals(this.obj_2))
                || (comP.obj_1.equals(this.obj_2) && comP.obj_2.equals(this.obj_1)));
    }

    /**
     * Shows that p1 and p2, with swapped elements, are distinct objects yet equal with the same
     * hash, so the set keeps one of them.
     */
    public static void main(String[] args) {
        Pair p1 = new Pair("123", "456");
        Pair p2 = new Pair("456", "123");
        System.err.println("p1:" + p1);
        System.err.println("p2:" + p2);
        System.err.println(p1 == p2);
        System.err.println(p1.equals(p2));

        System.err.println(p1.hashCode());
        System.err.println(p2.hashCode());

        HashSet<Pair> hp = new HashSet();
        hp.add(p1);
        hp.add(p2);
        System.err.println(hp);
    }
}
