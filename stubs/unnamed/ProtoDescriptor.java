// Stand-in for a protocol-buffer descriptor type from Google Play services (obfuscated); empty here.
package unnamed;

public class ProtoDescriptor {
}
