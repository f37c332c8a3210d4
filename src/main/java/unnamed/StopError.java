package unnamed;

/**
 * An Error, so it passes through catch blocks that handle only Exception.
 */
final class StopError extends Error {
  private StopError(byte p1) {
  }
  
  StopError() {
    this((byte) 0);
  }
}
