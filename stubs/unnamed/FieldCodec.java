// Stand-in for a Google Play services protocol-buffer field interface (obfuscated); it declares
// nothing here.
package unnamed;

public interface FieldCodec {
}
