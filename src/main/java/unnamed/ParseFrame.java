/*
 * Linked record of a state, token and depth, chained through parent.
 */
package unnamed;

final class ParseFrame {
  int state;
  Token token;
  int depth;
  ParseFrame parent;
}
