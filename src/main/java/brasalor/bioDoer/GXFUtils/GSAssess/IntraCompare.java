/*
 * Declares an empty public class with no fields or methods.
 */
package brasalor.bioDoer.GXFUtils.GSAssess;

public class IntraCompare {
}
