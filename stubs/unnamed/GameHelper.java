// Stand-in for a Google Play games sign-in helper: no one signs in here; it just keeps the
// player's name it is sent.
package unnamed;

public class GameHelper {
  private String name;

  public void sendName(String name) {
    this.name = name;
  }
}
