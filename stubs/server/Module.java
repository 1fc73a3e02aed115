// Part of the points server stand-in: one /service/points/<module> path.
package server;

interface Module {
    /** Answers one method; the result becomes the reply's content. */
    Object call(String method, Params p) throws Refused;
}
