package unnamed;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The ball mesh: a textured sphere shared by every ball, drawn with the texture each ball names.
 */
public final class PhysicsWorld {
	private static final int STACKS = 12;
	private static final int SLICES = 18;
	private final FloatBuffer vertices;
	private final FloatBuffer coordinates;
	private final int count;

	public PhysicsWorld(float scale) {
		// With TableConfig.worldScale = radius / 0.9, the mesh radius equals BallConstants.radius.
		float radius = scale * 0.9f;
		// 12 × 18 cells × 6 vertices = 1296 vertices: 3888 position floats and 2592 texture
		// floats.
		count = STACKS * SLICES * 6;
		float[] v = new float[count * 3];
		float[] t = new float[count * 2];
		int n = 0;
		for (int i = 0; i < STACKS; i++) {
			for (int j = 0; j < SLICES; j++) {
				// two triangles per cell, corners (i,j) (i+1,j) (i+1,j+1) and (i,j) (i+1,j+1) (i,j+1)
				int[][] corners = { { i, j }, { i + 1, j }, { i + 1, j + 1 }, { i, j }, { i + 1, j + 1 }, { i, j + 1 } };
				for (int[] c : corners) {
					// lat runs from 0 at the +z pole to π at the -z pole. At the poles two corners
					// of a cell meet, so one triangle there has zero area.
					double lat = Math.PI * c[0] / STACKS;
					// j + 1 reaches SLICES, which repeats lon 0 with u = 1, so the texture wraps
					// the seam without a jump.
					double lon = 2 * Math.PI * c[1] / SLICES;
					v[n * 3] = (float) (radius * Math.sin(lat) * Math.cos(lon));
					v[n * 3 + 1] = (float) (radius * Math.sin(lat) * Math.sin(lon));
					v[n * 3 + 2] = (float) (radius * Math.cos(lat));
					t[n * 2] = (float) c[1] / SLICES;
					t[n * 2 + 1] = (float) c[0] / STACKS;
					n++;
				}
			}
		}
		vertices = Texture.buffer(v);
		coordinates = Texture.buffer(t);
	}

	public void draw(GL10 gl, int textureId) {
		Texture.draw(gl, textureId, vertices, coordinates, count);
	}
}
