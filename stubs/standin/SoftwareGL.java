/*
 * Stand-in for the device's OpenGL ES 1 renderer, which does not exist under Robolectric: a small
 * software rasteriser that draws the game's textured quads and meshes into an ARGB pixel array so
 * screenshots can be taken. Only the calls the game makes do anything; the rest are no-ops.
 *
 * Pipeline: clip = P * MV * v; triangles are clipped against the near/far planes (and a wide guard
 * band), divided by w, mapped through the viewport and filled with a top-left fill rule at pixel
 * centres. Texture coordinates and vertex colours are interpolated perspective-correctly; textures
 * are sampled nearest or bilinear (per GL_TEXTURE_MAG_FILTER) with repeat or clamp wrapping and
 * combined with the colour by GL_MODULATE (or GL_REPLACE). Depth is a float buffer. The surface,
 * like GLSurfaceView's default EGL config, has no alpha channel: every stored pixel is opaque.
 */
package standin;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class SoftwareGL implements GL10 {

    private static final float NEAR_EPS = 1e-5f; // clip triangles to w > NEAR_EPS
    private static final float GUARD = 8f;       // x, y clipped to |ndc| <= GUARD
    private static final int SUB = 16;           // sub-pixel precision of vertex positions

    private final int width, height;
    private final int[] pixels;   // ARGB, row 0 = top of the screen
    private final float[] depth;  // same layout as pixels

    // Matrices (column-major); index 0 = modelview, 1 = projection, 2 = texture.
    private final float[][] matrix = {identity(), identity(), identity()};
    private final List<ArrayDeque<float[]>> stacks = List.of(new ArrayDeque<>(), new ArrayDeque<>(), new ArrayDeque<>());
    private int matrixMode = 0;

    private int vpX, vpY, vpW, vpH;
    private int scX, scY, scW, scH;
    private float depthNear = 0f, depthFar = 1f;
    private float clearR, clearG, clearB, clearDepth = 1f;
    private final float[] color = {1f, 1f, 1f, 1f};
    private boolean blend, depthTest, texture2D, scissorTest, depthMask = true;
    private int blendSrc = GL_ONE, blendDst = GL_ZERO, depthFunc = GL_LESS;
    private int texEnvMode = GL_MODULATE, unpackAlignment = 4;

    private static final class Texture {
        int w, h;
        int[] argb;
        boolean hasData;
        int wrapS = GL_REPEAT, wrapT = GL_REPEAT, magFilter = GL_LINEAR;
    }
    private final Map<Integer, Texture> textures = new HashMap<>();
    private int nextTextureId = 1, boundTexture = 0;

    private static final class ClientArray {
        boolean enabled;
        int size, type, stride, pos;
        Buffer buf;
    }
    private final ClientArray vertexArray = new ClientArray(), texCoordArray = new ClientArray(), colorArray = new ClientArray();

    // Per-draw state used by the rasteriser.
    private Texture drawTex;
    private int rx0, ry0, rx1, ry1; // pixel rectangle [rx0, rx1) x [ry0, ry1) in GL window coords

    public SoftwareGL(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
        this.depth = new float[width * height];
        Arrays.fill(pixels, 0xFF000000);
        Arrays.fill(depth, 1f);
        vpW = scW = width;
        vpH = scH = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    /** The live frame buffer: ARGB_8888, row 0 = top of the screen. */
    public int[] getPixels() { return pixels; }

    // ---------------------------------------------------------------- matrices

    private static float[] identity() {
        float[] m = new float[16];
        m[0] = m[5] = m[10] = m[15] = 1f;
        return m;
    }

    /** a * b, both column-major. */
    private static float[] mul(float[] a, float[] b) {
        float[] r = new float[16];
        for (int c = 0; c < 4; c++)
            for (int row = 0; row < 4; row++) {
                float s = 0;
                for (int k = 0; k < 4; k++) s += a[k * 4 + row] * b[c * 4 + k];
                r[c * 4 + row] = s;
            }
        return r;
    }

    private void mult(float[] m) { matrix[matrixMode] = mul(matrix[matrixMode], m); }

    public void glMatrixMode(int mode) {
        matrixMode = mode == GL_PROJECTION ? 1 : mode == GL_TEXTURE ? 2 : 0;
    }
    public void glLoadIdentity() { matrix[matrixMode] = identity(); }
    public void glPushMatrix() { stacks.get(matrixMode).push(matrix[matrixMode].clone()); }
    public void glPopMatrix() { if (!stacks.get(matrixMode).isEmpty()) matrix[matrixMode] = stacks.get(matrixMode).pop(); }
    public void glLoadMatrixf(float[] m, int offset) { matrix[matrixMode] = Arrays.copyOfRange(m, offset, offset + 16); }
    public void glLoadMatrixf(FloatBuffer m) { float[] a = new float[16]; m.duplicate().get(a); matrix[matrixMode] = a; }
    public void glMultMatrixf(float[] m, int offset) { mult(Arrays.copyOfRange(m, offset, offset + 16)); }
    public void glMultMatrixf(FloatBuffer m) { float[] a = new float[16]; m.duplicate().get(a); mult(a); }

    public void glTranslatef(float x, float y, float z) {
        float[] m = identity();
        m[12] = x; m[13] = y; m[14] = z;
        mult(m);
    }

    public void glScalef(float x, float y, float z) {
        float[] m = identity();
        m[0] = x; m[5] = y; m[10] = z;
        mult(m);
    }

    public void glRotatef(float angle, float x, float y, float z) {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        if (len == 0f) return;
        x /= len; y /= len; z /= len;
        float c = (float) Math.cos(Math.toRadians(angle)), s = (float) Math.sin(Math.toRadians(angle)), t = 1f - c;
        float[] m = identity();
        m[0] = x * x * t + c;     m[4] = x * y * t - z * s; m[8] = x * z * t + y * s;
        m[1] = y * x * t + z * s; m[5] = y * y * t + c;     m[9] = y * z * t - x * s;
        m[2] = x * z * t - y * s; m[6] = y * z * t + x * s; m[10] = z * z * t + c;
        mult(m);
    }

    public void glFrustumf(float l, float r, float b, float t, float n, float f) {
        float[] m = new float[16];
        m[0] = 2 * n / (r - l);
        m[5] = 2 * n / (t - b);
        m[8] = (r + l) / (r - l);
        m[9] = (t + b) / (t - b);
        m[10] = -(f + n) / (f - n);
        m[11] = -1f;
        m[14] = -2 * f * n / (f - n);
        mult(m);
    }

    public void glOrthof(float l, float r, float b, float t, float n, float f) {
        float[] m = identity();
        m[0] = 2 / (r - l);
        m[5] = 2 / (t - b);
        m[10] = -2 / (f - n);
        m[12] = -(r + l) / (r - l);
        m[13] = -(t + b) / (t - b);
        m[14] = -(f + n) / (f - n);
        mult(m);
    }

    private static float fx(int v) { return v / 65536f; }
    private static float[] fx(int[] v, int off, int n) {
        float[] r = new float[n];
        for (int i = 0; i < n; i++) r[i] = fx(v[off + i]);
        return r;
    }
    private static float[] fx(IntBuffer b) { int[] a = new int[16]; b.duplicate().get(a); return fx(a, 0, 16); }

    public void glLoadMatrixx(int[] m, int offset) { matrix[matrixMode] = fx(m, offset, 16); }
    public void glLoadMatrixx(IntBuffer m) { matrix[matrixMode] = fx(m); }
    public void glMultMatrixx(int[] m, int offset) { mult(fx(m, offset, 16)); }
    public void glMultMatrixx(IntBuffer m) { mult(fx(m)); }
    public void glTranslatex(int x, int y, int z) { glTranslatef(fx(x), fx(y), fx(z)); }
    public void glScalex(int x, int y, int z) { glScalef(fx(x), fx(y), fx(z)); }
    public void glRotatex(int a, int x, int y, int z) { glRotatef(fx(a), fx(x), fx(y), fx(z)); }
    public void glFrustumx(int l, int r, int b, int t, int n, int f) { glFrustumf(fx(l), fx(r), fx(b), fx(t), fx(n), fx(f)); }
    public void glOrthox(int l, int r, int b, int t, int n, int f) { glOrthof(fx(l), fx(r), fx(b), fx(t), fx(n), fx(f)); }

    public void glViewport(int x, int y, int w, int h) { vpX = x; vpY = y; vpW = w; vpH = h; }
    public void glDepthRangef(float n, float f) { depthNear = clamp(n); depthFar = clamp(f); }
    public void glDepthRangex(int n, int f) { glDepthRangef(fx(n), fx(f)); }

    // ---------------------------------------------------------------- state

    private static float clamp(float v) { return v < 0f ? 0f : v > 1f ? 1f : v; }

    public void glClearColor(float r, float g, float b, float a) { clearR = clamp(r); clearG = clamp(g); clearB = clamp(b); }
    public void glClearColorx(int r, int g, int b, int a) { glClearColor(fx(r), fx(g), fx(b), fx(a)); }
    public void glClearDepthf(float d) { clearDepth = clamp(d); }
    public void glClearDepthx(int d) { glClearDepthf(fx(d)); }

    public void glClear(int mask) {
        computeRect(false);
        int argb = pack(clearR, clearG, clearB);
        for (int y = ry0; y < ry1; y++) {
            int row = (height - 1 - y) * width;
            if ((mask & GL_COLOR_BUFFER_BIT) != 0) Arrays.fill(pixels, row + rx0, row + rx1, argb);
            if ((mask & GL_DEPTH_BUFFER_BIT) != 0 && depthMask) Arrays.fill(depth, row + rx0, row + rx1, clearDepth);
        }
    }

    public void glColor4f(float r, float g, float b, float a) {
        color[0] = clamp(r); color[1] = clamp(g); color[2] = clamp(b); color[3] = clamp(a);
    }
    public void glColor4x(int r, int g, int b, int a) { glColor4f(fx(r), fx(g), fx(b), fx(a)); }

    private void setCap(int cap, boolean on) {
        switch (cap) {
            case GL_BLEND: blend = on; break;
            case GL_DEPTH_TEST: depthTest = on; break;
            case GL_TEXTURE_2D: texture2D = on; break;
            case GL_SCISSOR_TEST: scissorTest = on; break;
            default: break; // lighting, culling, dithering, smoothing ...: ignored
        }
    }
    public void glEnable(int cap) { setCap(cap, true); }
    public void glDisable(int cap) { setCap(cap, false); }

    public void glBlendFunc(int sfactor, int dfactor) { blendSrc = sfactor; blendDst = dfactor; }
    public void glDepthFunc(int func) { depthFunc = func; }
    public void glDepthMask(boolean flag) { depthMask = flag; }
    public void glScissor(int x, int y, int w, int h) { scX = x; scY = y; scW = w; scH = h; }

    /** Pixel rectangle that may be written: framebuffer, optionally viewport, and scissor box. */
    private void computeRect(boolean viewport) {
        rx0 = 0; ry0 = 0; rx1 = width; ry1 = height;
        if (viewport) { rx0 = Math.max(rx0, vpX); ry0 = Math.max(ry0, vpY); rx1 = Math.min(rx1, vpX + vpW); ry1 = Math.min(ry1, vpY + vpH); }
        if (scissorTest) { rx0 = Math.max(rx0, scX); ry0 = Math.max(ry0, scY); rx1 = Math.min(rx1, scX + scW); ry1 = Math.min(ry1, scY + scH); }
        if (rx1 < rx0) rx1 = rx0;
        if (ry1 < ry0) ry1 = ry0;
    }

    // ---------------------------------------------------------------- textures

    public void glGenTextures(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) { ids[offset + i] = nextTextureId; textures.put(nextTextureId++, new Texture()); }
    }
    public void glGenTextures(int n, IntBuffer ids) {
        for (int i = 0; i < n; i++) { ids.put(ids.position() + i, nextTextureId); textures.put(nextTextureId++, new Texture()); }
    }
    public void glDeleteTextures(int n, int[] ids, int offset) { for (int i = 0; i < n; i++) deleteTexture(ids[offset + i]); }
    public void glDeleteTextures(int n, IntBuffer ids) { for (int i = 0; i < n; i++) deleteTexture(ids.get(ids.position() + i)); }
    private void deleteTexture(int id) {
        if (id == 0) return;
        textures.remove(id);
        if (boundTexture == id) boundTexture = 0;
    }
    public void glBindTexture(int target, int id) { if (target == GL_TEXTURE_2D) boundTexture = id; }

    private Texture bound() { return textures.computeIfAbsent(boundTexture, k -> new Texture()); }

    public void glTexParameterf(int target, int pname, float param) { glTexParameteri(target, pname, (int) param); }
    public void glTexParameterx(int target, int pname, int param) { glTexParameteri(target, pname, param); }
    /** Not part of GL10 (it is GL11), provided for convenience. */
    public void glTexParameteri(int target, int pname, int param) {
        Texture t = bound();
        if (pname == GL_TEXTURE_WRAP_S) t.wrapS = param;
        else if (pname == GL_TEXTURE_WRAP_T) t.wrapT = param;
        else if (pname == GL_TEXTURE_MAG_FILTER) t.magFilter = param;
    }

    public void glTexEnvf(int target, int pname, float param) { glTexEnvx(target, pname, (int) param); }
    public void glTexEnvx(int target, int pname, int param) { if (pname == GL_TEXTURE_ENV_MODE) texEnvMode = param; }
    public void glPixelStorei(int pname, int param) { if (pname == GL_UNPACK_ALIGNMENT) unpackAlignment = param; }

    public void glTexImage2D(int target, int level, int internalformat, int w, int h, int border, int format, int type, Buffer data) {
        if (target != GL_TEXTURE_2D || level != 0) return;
        Texture t = bound();
        t.w = w; t.h = h;
        t.argb = new int[w * h];
        t.hasData = false;
        if (data != null) upload(t, 0, 0, w, h, format, type, data);
    }

    public void glTexSubImage2D(int target, int level, int xoff, int yoff, int w, int h, int format, int type, Buffer data) {
        Texture t = bound();
        if (target == GL_TEXTURE_2D && level == 0 && t.argb != null && data != null) upload(t, xoff, yoff, w, h, format, type, data);
    }

    /** Copies GL_UNSIGNED_BYTE texels (RGBA, RGB, LUMINANCE_ALPHA, LUMINANCE or ALPHA) into t. */
    private void upload(Texture t, int xoff, int yoff, int w, int h, int format, int type, Buffer data) {
        if (type != GL_UNSIGNED_BYTE || !(data instanceof ByteBuffer)) return;
        ByteBuffer bb = (ByteBuffer) data;
        int bpp = format == GL_RGBA ? 4 : format == GL_RGB ? 3 : format == GL_LUMINANCE_ALPHA ? 2 : 1;
        int rowBytes = (w * bpp + unpackAlignment - 1) / unpackAlignment * unpackAlignment;
        for (int y = 0; y < h; y++) {
            int ty = y + yoff;
            if (ty < 0 || ty >= t.h) continue;
            for (int x = 0; x < w; x++) {
                int tx = x + xoff;
                if (tx < 0 || tx >= t.w) continue;
                int p = bb.position() + y * rowBytes + x * bpp;
                int c0 = bb.get(p) & 0xFF, r, g, b, a;
                switch (format) {
                    case GL_RGBA: r = c0; g = bb.get(p + 1) & 0xFF; b = bb.get(p + 2) & 0xFF; a = bb.get(p + 3) & 0xFF; break;
                    case GL_RGB: r = c0; g = bb.get(p + 1) & 0xFF; b = bb.get(p + 2) & 0xFF; a = 255; break;
                    case GL_LUMINANCE_ALPHA: r = g = b = c0; a = bb.get(p + 1) & 0xFF; break;
                    case GL_ALPHA: r = g = b = 255; a = c0; break;
                    default: r = g = b = c0; a = 255; break; // GL_LUMINANCE
                }
                t.argb[ty * t.w + tx] = a << 24 | r << 16 | g << 8 | b;
            }
        }
        t.hasData = true;
    }

    private static int wrap(int i, int n, int mode) {
        return mode == GL_REPEAT ? Math.floorMod(i, n) : i < 0 ? 0 : i >= n ? n - 1 : i;
    }

    private static int texel(Texture t, int x, int y) {
        return t.argb[wrap(y, t.h, t.wrapT) * t.w + wrap(x, t.w, t.wrapS)];
    }

    /** Samples t at (s, tt); row 0 of the texture is t = 0. Returns ARGB. */
    private static int sample(Texture t, float s, float tt) {
        float u = s * t.w, v = tt * t.h;
        if (t.magFilter != GL_LINEAR) return texel(t, (int) Math.floor(u), (int) Math.floor(v));
        u -= 0.5f; v -= 0.5f;
        int x0 = (int) Math.floor(u), y0 = (int) Math.floor(v);
        float fu = u - x0, fv = v - y0;
        int c00 = texel(t, x0, y0), c10 = texel(t, x0 + 1, y0), c01 = texel(t, x0, y0 + 1), c11 = texel(t, x0 + 1, y0 + 1);
        int out = 0;
        for (int sh = 0; sh < 32; sh += 8) {
            float top = ((c00 >>> sh) & 0xFF) * (1 - fu) + ((c10 >>> sh) & 0xFF) * fu;
            float bot = ((c01 >>> sh) & 0xFF) * (1 - fu) + ((c11 >>> sh) & 0xFF) * fu;
            out |= Math.round(top * (1 - fv) + bot * fv) << sh;
        }
        return out;
    }

    // ---------------------------------------------------------------- client arrays

    public void glEnableClientState(int array) { clientArray(array, true); }
    public void glDisableClientState(int array) { clientArray(array, false); }
    private void clientArray(int array, boolean on) {
        if (array == GL_VERTEX_ARRAY) vertexArray.enabled = on;
        else if (array == GL_TEXTURE_COORD_ARRAY) texCoordArray.enabled = on;
        else if (array == GL_COLOR_ARRAY) colorArray.enabled = on;
    }

    private static void setPointer(ClientArray a, int size, int type, int stride, Buffer buf) {
        a.size = size; a.type = type; a.stride = stride; a.buf = buf;
        a.pos = buf == null ? 0 : buf.position(); // like Android's GLImpl: position at the time of the call
    }
    public void glVertexPointer(int size, int type, int stride, Buffer p) { setPointer(vertexArray, size, type, stride, p); }
    public void glTexCoordPointer(int size, int type, int stride, Buffer p) { setPointer(texCoordArray, size, type, stride, p); }
    public void glColorPointer(int size, int type, int stride, Buffer p) { setPointer(colorArray, size, type, stride, p); }

    private static int typeSize(int type) {
        return type == GL_BYTE || type == GL_UNSIGNED_BYTE ? 1 : type == GL_SHORT ? 2 : 4;
    }

    /** Component comp of element i, read with absolute gets (the caller's buffer is not moved). */
    private static float read(ClientArray a, int i, int comp) {
        int ts = typeSize(a.type);
        int byteOff = i * (a.stride != 0 ? a.stride : a.size * ts) + comp * ts;
        if (a.buf instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer) a.buf;
            int p = a.pos + byteOff;
            switch (a.type) {
                case GL_FLOAT: return bb.getFloat(p);
                case GL_FIXED: return fx(bb.getInt(p));
                case GL_SHORT: return bb.getShort(p);
                case GL_UNSIGNED_BYTE: return (bb.get(p) & 0xFF) / 255f; // only meaningful for colours
                default: return bb.get(p);
            }
        }
        int p = a.pos + byteOff / ts;
        if (a.buf instanceof FloatBuffer) return ((FloatBuffer) a.buf).get(p);
        if (a.buf instanceof IntBuffer) return fx(((IntBuffer) a.buf).get(p));
        if (a.buf instanceof ShortBuffer) return ((ShortBuffer) a.buf).get(p);
        return 0f;
    }

    // ---------------------------------------------------------------- drawing

    public void glDrawArrays(int mode, int first, int count) {
        int[] ids = new int[Math.max(count, 0)];
        for (int i = 0; i < ids.length; i++) ids[i] = first + i;
        draw(mode, ids);
    }

    public void glDrawElements(int mode, int count, int type, Buffer indices) {
        int[] ids = new int[Math.max(count, 0)];
        int pos = indices.position();
        for (int i = 0; i < ids.length; i++) {
            if (indices instanceof ShortBuffer) ids[i] = ((ShortBuffer) indices).get(pos + i) & 0xFFFF;
            else if (indices instanceof IntBuffer) ids[i] = ((IntBuffer) indices).get(pos + i);
            else if (type == GL_UNSIGNED_SHORT) ids[i] = ((ByteBuffer) indices).getShort(pos + 2 * i) & 0xFFFF;
            else ids[i] = ((ByteBuffer) indices).get(pos + i) & 0xFF;
        }
        draw(mode, ids);
    }

    private void draw(int mode, int[] ids) {
        if (!vertexArray.enabled || vertexArray.buf == null) return;
        if (mode != GL_TRIANGLES && mode != GL_TRIANGLE_STRIP && mode != GL_TRIANGLE_FAN) return; // lines, points: ignored
        Texture t = textures.get(boundTexture);
        drawTex = texture2D && texCoordArray.enabled && texCoordArray.buf != null && t != null && t.hasData && t.w > 0 && t.h > 0 ? t : null;
        computeRect(true);
        if (rx0 >= rx1 || ry0 >= ry1) return;

        float[] mvp = mul(matrix[1], matrix[0]), tm = matrix[2];
        float[][] v = new float[ids.length][];
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            int n = vertexArray.size;
            float x = read(vertexArray, id, 0), y = read(vertexArray, id, 1);
            float z = n > 2 ? read(vertexArray, id, 2) : 0f, w = n > 3 ? read(vertexArray, id, 3) : 1f;
            // Vertex layout: clip x, y, z, w, s, t, r, g, b, a.
            float[] o = new float[10];
            for (int r = 0; r < 4; r++) o[r] = mvp[r] * x + mvp[4 + r] * y + mvp[8 + r] * z + mvp[12 + r] * w;
            if (drawTex != null) {
                float s = read(texCoordArray, id, 0), tt = read(texCoordArray, id, 1);
                float q = tm[3] * s + tm[7] * tt + tm[15];
                o[4] = (tm[0] * s + tm[4] * tt + tm[12]) / q;
                o[5] = (tm[1] * s + tm[5] * tt + tm[13]) / q;
            }
            for (int c = 0; c < 4; c++)
                o[6 + c] = colorArray.enabled && colorArray.buf != null ? (c < colorArray.size ? clamp(read(colorArray, id, c)) : 1f) : color[c];
            v[i] = o;
        }
        for (int i = 2; i < v.length; i++) {
            if (mode == GL_TRIANGLES) { if (i % 3 == 2) triangle(v[i - 2], v[i - 1], v[i]); }
            else if (mode == GL_TRIANGLE_FAN) triangle(v[0], v[i - 1], v[i]);
            else if (i % 2 == 0) triangle(v[i - 2], v[i - 1], v[i]);
            else triangle(v[i - 1], v[i - 2], v[i]);
        }
    }

    /** Signed distance of a clip-space vertex to clipping plane k (inside when >= 0). */
    private static float planeDist(float[] v, int k) {
        switch (k) {
            case 0: return v[3] - NEAR_EPS;     // w > 0
            case 1: return v[2] + v[3];         // near
            case 2: return v[3] - v[2];         // far
            case 3: return GUARD * v[3] - v[0]; // guard band, keeps screen coordinates small
            case 4: return GUARD * v[3] + v[0];
            case 5: return GUARD * v[3] - v[1];
            default: return GUARD * v[3] + v[1];
        }
    }

    private void triangle(float[] a, float[] b, float[] c) {
        boolean inside = true;
        for (int k = 0; k < 7 && inside; k++) inside = planeDist(a, k) >= 0 && planeDist(b, k) >= 0 && planeDist(c, k) >= 0;
        if (inside) { rasterise(a, b, c); return; }
        // Sutherland-Hodgman against each plane, then fan out the resulting convex polygon.
        float[][] poly = {a, b, c};
        for (int k = 0; k < 7 && poly.length >= 3; k++) {
            float[][] out = new float[poly.length + 1][];
            int n = 0;
            for (int i = 0; i < poly.length; i++) {
                float[] p = poly[i], q = poly[(i + 1) % poly.length];
                float dp = planeDist(p, k), dq = planeDist(q, k);
                if (dp >= 0) out[n++] = p;
                if ((dp >= 0) != (dq >= 0)) {
                    float t = dp / (dp - dq);
                    float[] r = new float[10];
                    for (int j = 0; j < 10; j++) r[j] = p[j] + (q[j] - p[j]) * t;
                    out[n++] = r;
                }
            }
            poly = Arrays.copyOf(out, n);
        }
        for (int i = 2; i < poly.length; i++) rasterise(poly[0], poly[i - 1], poly[i]);
    }

    /** Window-space vertex: X, Y (GL pixels, y up), depth, 1/w, then s, t, r, g, b, a divided by w. */
    private float[] project(float[] v) {
        float iw = 1f / v[3];
        float[] p = new float[10];
        p[0] = vpX + (v[0] * iw + 1f) * 0.5f * vpW;
        p[1] = vpY + (v[1] * iw + 1f) * 0.5f * vpH;
        p[2] = depthNear + (depthFar - depthNear) * (v[2] * iw + 1f) * 0.5f;
        p[3] = iw;
        for (int j = 4; j < 10; j++) p[j] = v[j] * iw;
        return p;
    }

    private void rasterise(float[] va, float[] vb, float[] vc) {
        float[][] p = {project(va), project(vb), project(vc)};
        long[] X = new long[3], Y = new long[3];
        for (int i = 0; i < 3; i++) { X[i] = Math.round(p[i][0] * SUB); Y[i] = Math.round(p[i][1] * SUB); }
        long area = (X[1] - X[0]) * (Y[2] - Y[0]) - (Y[1] - Y[0]) * (X[2] - X[0]);
        if (area == 0) return;
        if (area < 0) { // make it counter-clockwise (y up) so all edge functions are positive inside
            float[] tp = p[1]; p[1] = p[2]; p[2] = tp;
            long tx = X[1]; X[1] = X[2]; X[2] = tx;
            long ty = Y[1]; Y[1] = Y[2]; Y[2] = ty;
            area = -area;
        }
        int minX = Math.max(rx0, (int) Math.floorDiv(Math.min(X[0], Math.min(X[1], X[2])), SUB));
        int maxX = Math.min(rx1 - 1, (int) Math.floorDiv(Math.max(X[0], Math.max(X[1], X[2])), SUB));
        int minY = Math.max(ry0, (int) Math.floorDiv(Math.min(Y[0], Math.min(Y[1], Y[2])), SUB));
        int maxY = Math.min(ry1 - 1, (int) Math.floorDiv(Math.max(Y[0], Math.max(Y[1], Y[2])), SUB));
        if (minX > maxX || minY > maxY) return;

        // Edge k is opposite vertex k; its value at a pixel centre is that vertex's barycentric weight * area.
        long[] row = new long[3], stepX = new long[3], stepY = new long[3], bias = new long[3];
        long cx = (long) minX * SUB + SUB / 2, cy = (long) minY * SUB + SUB / 2;
        for (int k = 0; k < 3; k++) {
            int i = (k + 1) % 3, j = (k + 2) % 3;
            long dx = X[j] - X[i], dy = Y[j] - Y[i];
            row[k] = dx * (cy - Y[i]) - dy * (cx - X[i]);
            stepX[k] = -dy * SUB;
            stepY[k] = dx * SUB;
            bias[k] = (dy < 0 || (dy == 0 && dx < 0)) ? 0 : -1; // top-left rule: shared edges drawn once
        }
        double inv = 1.0 / area;
        float[] frag = new float[6];
        for (int y = minY; y <= maxY; y++) {
            long e0 = row[0], e1 = row[1], e2 = row[2];
            int base = (height - 1 - y) * width;
            for (int x = minX; x <= maxX; x++, e0 += stepX[0], e1 += stepX[1], e2 += stepX[2]) {
                if (((e0 + bias[0]) | (e1 + bias[1]) | (e2 + bias[2])) < 0) continue;
                double l0 = e0 * inv, l1 = e1 * inv, l2 = e2 * inv;
                int idx = base + x;
                float z = clamp((float) (l0 * p[0][2] + l1 * p[1][2] + l2 * p[2][2]));
                if (depthTest) {
                    float d = depth[idx];
                    boolean pass = depthFunc == GL_LESS ? z < d : depthFunc == GL_LEQUAL ? z <= d
                            : depthFunc == GL_ALWAYS ? true : depthFunc == GL_GREATER ? z > d
                            : depthFunc == GL_GEQUAL ? z >= d : depthFunc == GL_EQUAL ? z == d
                            : depthFunc == GL_NOTEQUAL && z != d;
                    if (!pass) continue;
                }
                double iw = 1.0 / (l0 * p[0][3] + l1 * p[1][3] + l2 * p[2][3]);
                for (int j = 0; j < 6; j++) frag[j] = (float) ((l0 * p[0][4 + j] + l1 * p[1][4 + j] + l2 * p[2][4 + j]) * iw);
                shade(idx, frag);
                if (depthTest && depthMask) depth[idx] = z;
            }
            row[0] += stepY[0]; row[1] += stepY[1]; row[2] += stepY[2];
        }
    }

    /** Texturing, blending and the colour write for one fragment (frag = s, t, r, g, b, a). */
    private void shade(int idx, float[] frag) {
        float r = frag[2], g = frag[3], b = frag[4], a = frag[5];
        if (drawTex != null) {
            int tc = sample(drawTex, frag[0], frag[1]);
            float tr = (tc >>> 16 & 0xFF) / 255f, tg = (tc >>> 8 & 0xFF) / 255f, tb = (tc & 0xFF) / 255f, ta = (tc >>> 24) / 255f;
            if (texEnvMode == GL_REPLACE) { r = tr; g = tg; b = tb; a = ta; }
            else { r *= tr; g *= tg; b *= tb; a *= ta; }
        }
        if (blend) {
            int d = pixels[idx];
            float dr = (d >>> 16 & 0xFF) / 255f, dg = (d >>> 8 & 0xFF) / 255f, db = (d & 0xFF) / 255f;
            r = r * factor(blendSrc, r, a, dr) + dr * factor(blendDst, r, a, dr);
            g = g * factor(blendSrc, g, a, dg) + dg * factor(blendDst, g, a, dg);
            b = b * factor(blendSrc, b, a, db) + db * factor(blendDst, b, a, db);
        }
        pixels[idx] = pack(r, g, b);
    }

    /** Blend factor for one channel; the surface has no alpha channel, so destination alpha is 1. */
    private static float factor(int f, float src, float srcA, float dst) {
        switch (f) {
            case GL_ZERO: return 0f;
            case GL_SRC_COLOR: return src;
            case GL_ONE_MINUS_SRC_COLOR: return 1f - src;
            case GL_SRC_ALPHA: return srcA;
            case GL_ONE_MINUS_SRC_ALPHA: return 1f - srcA;
            case GL_DST_COLOR: return dst;
            case GL_ONE_MINUS_DST_COLOR: return 1f - dst;
            case GL_ONE_MINUS_DST_ALPHA: return 0f;
            case GL_SRC_ALPHA_SATURATE: return Math.min(srcA, 0f);
            default: return 1f; // GL_ONE, GL_DST_ALPHA
        }
    }

    private static int pack(float r, float g, float b) {
        return 0xFF000000 | Math.round(clamp(r) * 255f) << 16 | Math.round(clamp(g) * 255f) << 8 | Math.round(clamp(b) * 255f);
    }

    public void glReadPixels(int x, int y, int w, int h, int format, int type, Buffer data) {
        if (format != GL_RGBA || type != GL_UNSIGNED_BYTE || !(data instanceof ByteBuffer)) return;
        ByteBuffer bb = (ByteBuffer) data;
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) {
                int px = x + i, py = y + j, p = bb.position() + (j * w + i) * 4;
                int c = px >= 0 && py >= 0 && px < width && py < height ? pixels[(height - 1 - py) * width + px] : 0;
                bb.put(p, (byte) (c >> 16)).put(p + 1, (byte) (c >> 8)).put(p + 2, (byte) c).put(p + 3, (byte) (c >>> 24));
            }
    }

    // ---------------------------------------------------------------- queries

    public int glGetError() { return GL_NO_ERROR; }
    public String glGetString(int name) { return name == GL_EXTENSIONS ? "" : "SoftwareGL"; }
    public void glGetIntegerv(int pname, int[] params, int offset) { params[offset] = pname == GL_MAX_TEXTURE_SIZE ? 4096 : 0; }
    public void glGetIntegerv(int pname, IntBuffer params) { params.put(params.position(), pname == GL_MAX_TEXTURE_SIZE ? 4096 : 0); }

    // ---------------------------------------------------------------- no-ops

    public void glActiveTexture(int texture) {}
    public void glAlphaFunc(int func, float ref) {}
    public void glAlphaFuncx(int func, int ref) {}
    public void glClearStencil(int s) {}
    public void glClientActiveTexture(int texture) {}
    public void glColorMask(boolean r, boolean g, boolean b, boolean a) {}
    public void glCompressedTexImage2D(int t, int l, int f, int w, int h, int b, int size, Buffer d) {}
    public void glCompressedTexSubImage2D(int t, int l, int x, int y, int w, int h, int f, int size, Buffer d) {}
    public void glCopyTexImage2D(int t, int l, int f, int x, int y, int w, int h, int b) {}
    public void glCopyTexSubImage2D(int t, int l, int xo, int yo, int x, int y, int w, int h) {}
    public void glCullFace(int mode) {}
    public void glFinish() {}
    public void glFlush() {}
    public void glFogf(int pname, float param) {}
    public void glFogfv(int pname, float[] params, int offset) {}
    public void glFogfv(int pname, FloatBuffer params) {}
    public void glFogx(int pname, int param) {}
    public void glFogxv(int pname, int[] params, int offset) {}
    public void glFogxv(int pname, IntBuffer params) {}
    public void glFrontFace(int mode) {}
    public void glHint(int target, int mode) {}
    public void glLightModelf(int pname, float param) {}
    public void glLightModelfv(int pname, float[] params, int offset) {}
    public void glLightModelfv(int pname, FloatBuffer params) {}
    public void glLightModelx(int pname, int param) {}
    public void glLightModelxv(int pname, int[] params, int offset) {}
    public void glLightModelxv(int pname, IntBuffer params) {}
    public void glLightf(int light, int pname, float param) {}
    public void glLightfv(int light, int pname, float[] params, int offset) {}
    public void glLightfv(int light, int pname, FloatBuffer params) {}
    public void glLightx(int light, int pname, int param) {}
    public void glLightxv(int light, int pname, int[] params, int offset) {}
    public void glLightxv(int light, int pname, IntBuffer params) {}
    public void glLineWidth(float width) {}
    public void glLineWidthx(int width) {}
    public void glLogicOp(int opcode) {}
    public void glMaterialf(int face, int pname, float param) {}
    public void glMaterialfv(int face, int pname, float[] params, int offset) {}
    public void glMaterialfv(int face, int pname, FloatBuffer params) {}
    public void glMaterialx(int face, int pname, int param) {}
    public void glMaterialxv(int face, int pname, int[] params, int offset) {}
    public void glMaterialxv(int face, int pname, IntBuffer params) {}
    public void glMultiTexCoord4f(int target, float s, float t, float r, float q) {}
    public void glMultiTexCoord4x(int target, int s, int t, int r, int q) {}
    public void glNormal3f(float nx, float ny, float nz) {}
    public void glNormal3x(int nx, int ny, int nz) {}
    public void glNormalPointer(int type, int stride, Buffer pointer) {}
    public void glPointSize(float size) {}
    public void glPointSizex(int size) {}
    public void glPolygonOffset(float factor, float units) {}
    public void glPolygonOffsetx(int factor, int units) {}
    public void glSampleCoverage(float value, boolean invert) {}
    public void glSampleCoveragex(int value, boolean invert) {}
    public void glShadeModel(int mode) {}
    public void glStencilFunc(int func, int ref, int mask) {}
    public void glStencilMask(int mask) {}
    public void glStencilOp(int fail, int zfail, int zpass) {}
    public void glTexEnvfv(int target, int pname, float[] params, int offset) {}
    public void glTexEnvfv(int target, int pname, FloatBuffer params) {}
    public void glTexEnvxv(int target, int pname, int[] params, int offset) {}
    public void glTexEnvxv(int target, int pname, IntBuffer params) {}
}
