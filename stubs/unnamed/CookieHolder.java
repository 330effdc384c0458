// Stand-in for a cookie store type from Google Play services (obfuscated); empty here.
package unnamed;

public class CookieHolder {
}
