/*
 * Lists three animation choices: no animation, animation, and animation just once.
 */
package app.network;

public enum AnimateMode {NO_ANIMATE, ANIMATE, ANIMATE_ONCE}
