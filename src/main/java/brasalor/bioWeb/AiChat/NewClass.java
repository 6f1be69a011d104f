/*
 * Declares an empty public class with no fields or methods.
 */
package brasalor.bioWeb.AiChat;

public class NewClass {
}
