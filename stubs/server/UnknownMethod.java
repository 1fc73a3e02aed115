// Part of the points server stand-in: a method this module does not answer.
package server;

class UnknownMethod extends Refused {
    UnknownMethod() {
        super("unknown method");
    }
}
