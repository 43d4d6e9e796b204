package raldevan.efa.admin;

/**
 * Holds no state or behaviour beyond a no-argument constructor.
 */
class Template {
  /**
   * Creates a Template.  There are no parameters to this constructor.
   */
  public Template() {
    super();
  }
}
