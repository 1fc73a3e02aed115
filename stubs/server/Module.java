// Part of the points server stand-in: answers some methods of one /service/points/<module> path.
package server;

interface Module {
    /** Answers one method (the result becomes the reply's content), or throws UnknownMethod. */
    Object call(String method, Params p) throws Refused;
}
