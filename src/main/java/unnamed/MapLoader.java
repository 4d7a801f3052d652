/*
 * Reads a binary map resource named /<name>.mdb and turns its byte grid coordinates into pixel
 * positions. load clears the previous map's arrays, then reads a tile grid, an entry list and an
 * item list, in that order, counting item types as it goes. splitEntries then copies the items
 * into special and normal arrays sized by those counts. One instance can serve several maps: each
 * load that finds its resource replaces the arrays, so callers that kept earlier references keep
 * the earlier map.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class MapLoader {

    public byte width;
    public byte height;
    /**
     * Indexed [x][y].
     */
    private byte[][] tileData;
    public short numEntries;
    public byte[] entryTypes;
    public int[] entryXs;
    public int[] entryYs;
    public byte numItems;
    public byte[] itemTypes;
    public int[] itemXs;
    public int[] itemYs;
    public byte[] itemFlags;
    public byte specialCount;
    public byte normalCount;
    public int[] specialTypes;
    public int[] specialXs;
    public int[] specialYs;
    public int[] normalTypes;
    public int[] normalXs;
    public int[] normalYs;

    private void clearData() {
        this.tileData = null;
        this.entryTypes = null;
        this.entryXs = null;
        this.entryYs = null;
        this.itemTypes = null;
        this.itemXs = null;
        this.itemYs = null;
        this.itemFlags = null;
        this.specialCount = 0;
        this.normalCount = 0;
    }

    /**
     * When the resource is absent it returns before clearing, so every field keeps what the
     * previous load left. A read error is printed and splitEntries still runs on whatever was
     * read.
     */
    public final void load(String string) {

        try {
            DataInputStream dis = openStream("/" + string + ".mdb");
            if (dis == null) {
                return;
            }
            clearData();
            this.width = dis.readByte();
            this.height = dis.readByte();
            this.tileData = new byte[this.width][this.height];
            int total = this.width * this.height;
            for (int i = 0; i < total; i++) {
                // The stream stores x fastest: with width 3, byte 4 goes to [1][1].
                this.tileData[i % this.width][i / this.width] = dis.readByte();
            }
            // The entry count is a signed short. Each coordinate is a signed byte times 24.
            // Example: x 5 gives 120, and y 5 gives 120 - 65 = 55.
            this.numEntries = dis.readShort();
            this.entryTypes = new byte[this.numEntries];

            for (int i = 0; i < this.numEntries; i++) {
                this.entryTypes[i] = dis.readByte();
            }

            this.entryXs = new int[this.numEntries];
            for (int i = 0; i < this.numEntries; i++) {
                this.entryXs[i] = dis.readByte();
                this.entryXs[i] *= 24;
            }

            this.entryYs = new int[this.numEntries];
            for (int i = 0; i < this.numEntries; i++) {
                this.entryYs[i] = dis.readByte();
                this.entryYs[i] *= 24;
                this.entryYs[i] -= 65;
            }

            // The item count is a signed byte. Each type also bumps specialCount or normalCount,
            // which splitEntries uses as array sizes.
            this.numItems = dis.readByte();
            this.itemTypes = new byte[this.numItems];
            for (int i = 0; i < this.numItems; i++) {

                this.itemTypes[i] = dis.readByte();
                countItemType(this.itemTypes[i]);
            }

            this.itemXs = new int[this.numItems];
            for (int i = 0; i < this.numItems; i++) {
                // Items sit at the cell centre in x: 5 gives 5 * 24 + 12 = 132.
                this.itemXs[i] = dis.readByte();
                this.itemXs[i] *= 24;
                this.itemXs[i] += 12;
            }

            this.itemYs = new int[this.numItems];
            for (int i = 0; i < this.numItems; i++) {
                // Example: y 5 gives 120 - 65 + 24 = 79, or 64 for types 9, 10 and 11.
                this.itemYs[i] = dis.readByte();
                this.itemYs[i] *= 24;

                this.itemYs[i] -= 65;
                this.itemYs[i] += 24;
                if (this.itemTypes[i] == 9 || this.itemTypes[i] == 11 || this.itemTypes[i] == 10) {
                    this.itemYs[i] -= 15;
                }

            }

            // Each item ends with five bytes: its flag, then four that are skipped.
            this.itemFlags = new byte[this.numItems];
            for (int i = 0; i < this.numItems; i++) {
                this.itemFlags[i] = dis.readByte();
                dis.readByte();
                for (int j = 0; j < 3; j++) {
                    dis.readByte();
                }
            }

            dis.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        splitEntries();
    }

    /**
     * Types 9 to 11 count as special; 0 to 8 and 12 to 14 as normal. splitEntries sends every
     * non-special type to the normal arrays, so any item type must be in one of these lists.
     */
    private void countItemType(int i) {
        switch (i) {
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
                normalCount++;
                break;
            case 9:
            case 10:
            case 11:
                specialCount++;
                break;

        }
    }

    /**
     * Copies items in file order, so index i of each output array is the i-th item of that kind.
     */
    private void splitEntries() {
        // A file that ends before the item y section leaves no whole item to split.
        int total = this.itemYs == null ? 0 : this.itemXs.length;

        this.specialTypes = new int[this.specialCount];
        this.specialXs = new int[this.specialCount];
        this.specialYs = new int[this.specialCount];
        this.normalTypes = new int[this.normalCount];
        this.normalXs = new int[this.normalCount];
        this.normalYs = new int[this.normalCount];

        int indexSpecial = 0;
        int indexNormal = 0;


        for (int i = 0; i < total; i++) {
            if (this.itemTypes[i] == 9 || this.itemTypes[i] == 11 || this.itemTypes[i] == 10) {
                this.specialTypes[indexSpecial] = this.itemTypes[i];
                this.specialXs[indexSpecial] = this.itemXs[i];
                this.specialYs[indexSpecial] = this.itemYs[i];
                indexSpecial++;
            } else {
                this.normalTypes[indexNormal] = this.itemTypes[i];
                this.normalXs[indexNormal] = this.itemXs[i];
                this.normalYs[indexNormal] = this.itemYs[i];
                indexNormal++;
            }
        }
    }

    /**
     * Returns null when the resource is missing; load then reads nothing.
     */
    private DataInputStream openStream(String string) {
        InputStream in = getClass().getResourceAsStream(string);
        return in == null ? null : new DataInputStream(in);
    }

}
