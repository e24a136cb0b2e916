// Stand-in for the Realtime Database's DatabaseError (under the name the code uses).
package a9;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    /** The error as an exception. */
    public Exception g() {
        return new Exception(message);
    }
}
