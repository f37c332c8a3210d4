/*
 * Error subclass carrying no message, constructible only inside this package.
 */
package unnamed;

final class StopError extends Error {
  StopError() {
  }
}
