/*
 * Reads a level resource as signed bytes and shorts and turns it into public arrays in pixel
 * units. load first drops the old arrays, then reads the tile grid, the entity list and the path
 * list. Each list is stored section by section: all types, then all x, then all y. While path
 * types are read, countByType tallies two groups, so that splitByType, run after the read even
 * when a read throws, can size its arrays and copy each path into the special or the normal set.
 * The counts and arrays are fields shared between these steps, so load must run them in this
 * order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class LevelLoader {
    public byte cols;
    public byte rows;
    
    /**
     * Indexed as tiles[x][y] and filled from the row-by-row run of cell bytes in the file.
     */
    private byte[][] tiles;
    
    public short entityCount;
    public byte[] entityTypes;
    public int[] entityX;
    public int[] entityY;
    
    public byte pathCount;
    public byte[] pathTypes;
    public int[] pathX;
    public int[] pathY;
    public byte[] pathFlags;
    
    /**
     * Number of paths of type 9, 10 or 11; countByType fills it and splitByType uses it as the
     * size of the special arrays.
     */
    public byte specialCount;
    /**
     * Number of paths of type 0 to 8 or 12 to 14, and the size of the normal arrays.
     */
    public byte normalCount;
    
    public int[] specialTypes;
    public int[] specialX;
    public int[] specialY;
    
    public int[] normalTypes;
    public int[] normalX;
    public int[] normalY;

    /**
     * Zeroes both group counters, which countByType only ever increments; without this a second
     * load would add to the old counts.
     */
    private void resetData() {
        this.tiles = null;

        this.entityTypes = null;
        this.entityX = null;
        this.entityY = null;

        this.pathTypes = null;
        this.pathX = null;
        this.pathY = null;
        this.pathFlags = null;

        this.specialCount = 0;
        this.normalCount = 0;
    }

    public final void load(String filename) {
        try {
            // The leading slash makes Class.getResourceAsStream look the name up from the
            // classpath root rather than from this class's package.
            DataInputStream stream = openStream("/" + filename + ".mdb");

            // A missing resource leaves the method here, before splitByType, so every field keeps
            // what the previous load set.
            if (stream == null)
                return;

            resetData();

            // Read map dimensions and tile data
            this.cols = stream.readByte();
            this.rows = stream.readByte();
            this.tiles = new byte[this.cols][this.rows];

            int cellCount = this.cols * this.rows;
            for (int idx = 0; idx < cellCount; idx++) {
                // idx % cols gives x and idx / cols gives y; with cols 10, idx 23 lands in
                // tiles[3][2].
                this.tiles[idx % this.cols][idx / this.cols] =
                        stream.readByte();
            }

            // Load entities
            this.entityCount = stream.readShort();
            this.entityTypes = new byte[this.entityCount];

            for (int k = 0; k < this.entityCount; k++) {
                this.entityTypes[k] = stream.readByte();
            }

            this.entityX = new int[this.entityCount];
            for (int k = 0; k < this.entityCount; k++) {
                this.entityX[k] = stream.readByte();
                // Entity positions are stored in 24-pixel tiles, so x 3 becomes pixel 72.
                this.entityX[k] *= 24;
            }

            this.entityY = new int[this.entityCount];
            for (int k = 0; k < this.entityCount; k++) {
                this.entityY[k] = stream.readByte();
                this.entityY[k] *= 24;
                // y is also shifted down 20 pixels, so tile row 3 becomes 92.
                this.entityY[k] += 20;
            }

            // Load paths
            this.pathCount = stream.readByte();
            this.pathTypes = new byte[this.pathCount];

            for (int k = 0; k < this.pathCount; k++) {
                this.pathTypes[k] = stream.readByte();
                // Tallying while the types arrive gives splitByType its array sizes before any
                // coordinate is read.
                countByType(this.pathTypes[k]);
            }

            this.pathX = new int[this.pathCount];
            for (int k = 0; k < this.pathCount; k++) {
                this.pathX[k] = stream.readByte();
                this.pathX[k] *= 24;
                // Path x lands 12 pixels, half a tile, into its column, so column 3 becomes 84.
                this.pathX[k] += 12;
            }

            this.pathY = new int[this.pathCount];
            for (int k = 0; k < this.pathCount; k++) {
                this.pathY[k] = stream.readByte();
                this.pathY[k] *= 24;
                this.pathY[k] += 20;
                // Path y gets 44 pixels on top of the tile row, and types 9, 10 and 11 then rise
                // by 15: row 2 becomes 92, or 77 for those types.
                this.pathY[k] += 24;

                if (this.pathTypes[k] == 9 || this.pathTypes[k] == 11
                        || this.pathTypes[k] == 10) {
                    this.pathY[k] -= 15;
                }
            }

            this.pathFlags = new byte[this.pathCount];
            for (int k = 0; k < this.pathCount; k++) {
                this.pathFlags[k] = stream.readByte();
                // Each path takes five bytes in this section: the kept flag and four that are read
                // only to move past them.
                stream.readByte();

                // Skip additional bytes
                for (int skip = 0; skip < 3; skip++) {
                    stream.readByte();
                }
            }

            // close is skipped when a read throws; the catch then lets the method carry on to
            // splitByType with whatever was read.
            stream.close();
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        splitByType();
    }

    /**
     * A type outside both lists changes neither counter.
     */
    private void countByType(int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 12:
            case 13:
            case 14:
                this.normalCount++;
                break;

            case 9:
            case 10:
            case 11:
                this.specialCount++;
                break;
        }
    }

    /**
     * Copies each path into the special set (types 9 to 11) or the normal set, keeping file order
     * within each set; special and normal index the next free slot.
     */
    private void splitByType() {
        // A file that ends before the y section leaves no whole path to split.
        int length = this.pathY == null ? 0 : this.pathX.length;

        this.specialTypes = new int[this.specialCount];
        this.specialX = new int[this.specialCount];
        this.specialY = new int[this.specialCount];

        this.normalTypes = new int[this.normalCount];
        this.normalX = new int[this.normalCount];
        this.normalY = new int[this.normalCount];

        int special = 0;
        int normal = 0;

        for (int idx = 0; idx < length; idx++) {
            if (this.pathTypes[idx] == 9 || this.pathTypes[idx] == 11
                    || this.pathTypes[idx] == 10) {
                this.specialTypes[special] = this.pathTypes[idx];
                this.specialX[special] = this.pathX[idx];
                this.specialY[special] = this.pathY[idx];
                special++;
                
            } else {
                this.normalTypes[normal] = this.pathTypes[idx];
                this.normalX[normal] = this.pathX[idx];
                this.normalY[normal] = this.pathY[idx];
                normal++;
            }
        }
    }

    /**
     * Returns null instead of throwing when the resource does not exist, which load treats as
     * nothing to load.
     */
    private DataInputStream openStream(String name) {
        InputStream in = getClass().getResourceAsStream(name);
        return in == null ? null : new DataInputStream(in);
    }
}
