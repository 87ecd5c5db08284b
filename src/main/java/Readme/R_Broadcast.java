/*
 * Declares an empty public class that holds no state and no behavior.
 */
package Readme;

public class R_Broadcast {
}
