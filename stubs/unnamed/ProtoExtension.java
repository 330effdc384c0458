// Stand-in for a protocol-buffer extension type from Google Play services (obfuscated); empty here.
package unnamed;

public class ProtoExtension {
}
