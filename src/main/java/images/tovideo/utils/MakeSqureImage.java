/*
 * Declares a public class with no fields or methods.
 */
package images.tovideo.utils;

public class MakeSqureImage {
}
