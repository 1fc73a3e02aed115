// Part of the points server stand-in: a refused call; its message is the reply's content.
package server;

class Refused extends Exception {
    Refused(String message) {
        super(message);
    }
}
