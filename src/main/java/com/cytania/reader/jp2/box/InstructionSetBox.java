/*
 * Models an instruction set box: 2-byte flags, a 2-byte order and a 4-byte level, followed by
 * repeated parameter records whose layout the flags decide. The flags are stored once for the
 * whole box, and every parameter is read with them, so all records have the same size.
 * InstructionParameter holds one record, computes its size with length and writes it with write.
 * AnimationParameter only carries animation values into the InstructionParameter constructor.
 */
package com.cytania.reader.jp2.box;

import com.cytania.java.Dimension;
import com.cytania.java.Point;
import com.cytania.java.Rectangle;
import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Instruction set box: instruction flags, order, level and a list of instruction parameters.
 */
public class InstructionSetBox extends Box {

    public static final int INSTR_NONE = 0x0000;
    public static final int INSTR_LOCATION = 0x0001;
    public static final int INSTR_DIMENSION = 0x0002;
    public static final int INSTR_ANIMATION = 0x0008;
    public static final int INSTR_CROP = 0x0020;

    /**
     * Box-level flags that select which field groups every parameter record contains.
     */
    short instructionFlags;
    short instructionOrder;
    int instructionLevel;
    InstructionParameter[] parameters;

    public InstructionSetBox(short instructOrder, int instuctionLevel, InstructionParameter[] parameters) {
        // 8 bytes for flags, order and level, plus each parameter's byte length; two location-only
        // parameters give 8+16 = 24.
        super(8 + sumParameterLengths(parameters), Signature.INSTRUCTION_SET);
        // Only the first parameter's flags are kept and written, and reading applies them to every
        // record. Parameters passed together therefore need the same flag set to read back as
        // written.
        this.instructionFlags = parameters != null ? parameters[0].flags : 0x0000;
        this.instructionOrder = instructOrder;
        this.instructionLevel = instuctionLevel;
        this.parameters = parameters;
    }

    /**
     * Returns 0 for a null array, so a box without parameters has a data length of 8.
     */
    private static long sumParameterLengths(InstructionParameter[] params) {
        long sum = 0;
        if (params != null) {
            for (int i = 0; i < params.length; ++i) {
                InstructionParameter param = params[i];
                sum += param.length();
            }
        }
        return sum;
    }

    public InstructionSetBox(RandomAccessInput rai) throws IOException {
        super(rai);
    }

    public InstructionSetBox(RandomAccessInput rai, long pos) throws IOException {
        super(rai, pos);
    }

    @Override
    protected void readData() throws IOException {
        instructionFlags = rai.readShort();
        instructionOrder = rai.readShort();
        instructionLevel = rai.readInt();

        // The bytes left before the box end are consumed record by record. For example,
        // LOCATION|CROP flags make 24-byte records, so 48 bytes yield two parameters.
        int bytesToRead = (int) getDistance(rai.getFilePointer());
        Vector paramList = new Vector();

        while (bytesToRead > 0) {
            InstructionParameter p = new InstructionParameter(instructionFlags, rai);
            // A zero-length record would never reduce bytesToRead, so flags that select no fields
            // are rejected here instead of looping forever.
            if (p.length() <= 0) {
                throw new IOException("Instruction flags define no parameter data");
            }
            bytesToRead -= p.length();
            paramList.add(p);
        }
        parameters = new InstructionParameter[paramList.size()];
        paramList.toArray(parameters);
    }

    @Override
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.writeShort(instructionFlags);
        out.writeShort(instructionOrder);
        out.writeInt(instructionLevel);

        for (int i = 0; i < parameters.length; ++i) {
            parameters[i].write(out);
        }
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.INSTRUCTION_SET);
    }

    /**
     * One parameter record. flags tell which field groups hold meaningful values, and groups that
     * are not selected stay 0.
     */
    public final static class InstructionParameter {

        short flags;

        int xOffset;
        int yOffset;

        int width;
        int height;

        boolean persist;
        int life;
        int nextUse;

        int cropX;
        int cropY;
        int cropWidth;
        int cropHeight;

        /**
         * Each non-null argument sets its flag bit and copies its values, so a null argument
         * leaves its group out of length and write.
         */
        public InstructionParameter(Point position, Dimension dim, AnimationParameter anParam, Rectangle cp) {
            if(position !=null) {
                flags |= INSTR_LOCATION;
                this.xOffset = position.x;
                this.yOffset = position.y;
            }

            if(dim != null) {
                flags |= INSTR_DIMENSION;
                this.width = dim.width;
                this.height = dim.height;
            }

            if(anParam != null){
                flags |= INSTR_ANIMATION;
                persist = anParam.persist;
                life = anParam.life;
                nextUse = anParam.nextUse;
            }

            if(cp != null){
                flags |= INSTR_CROP;
                cropX = cp.x;
                cropY = cp.y;
                cropWidth = cp.width;
                cropHeight = cp.height;
            }
        }

        /**
         * Reads the groups in the fixed order location, dimension, animation, crop and skips any
         * group whose bit is clear. This order must match write.
         */
        InstructionParameter(short flags, RandomAccessInput rai) throws IOException {
            this.flags = flags;
            if ((flags & INSTR_LOCATION) != 0) {
                xOffset = rai.readInt();
                yOffset = rai.readInt();
            }
            if ((flags & INSTR_DIMENSION) != 0) {
                width = rai.readInt();
                height = rai.readInt();
            }
            if ((flags & INSTR_ANIMATION) != 0) {
                life = rai.readInt();
                // The stored life carries persist in its top bit, so the bit is split off here and
                // then cleared from life.
                persist = (life & 0x80000000) != 0; // highest bit is persist
                life = life & 0x7fffffff;
                nextUse = rai.readInt();
            }
            if ((flags & INSTR_CROP) != 0) {
                cropX = rai.readInt();
                cropY = rai.readInt();
                cropWidth = rai.readInt();
                cropHeight = rai.readInt();
            }
        }

        void write(DataOutput out) throws IOException{
          if ((flags & INSTR_LOCATION) != 0) {
            out.writeInt(xOffset);
            out.writeInt(yOffset);
          }
          if ((flags & INSTR_DIMENSION) != 0) {
            out.writeInt(width);
            out.writeInt(height);
          }
          if ((flags & INSTR_ANIMATION) != 0) {
            // Persist is folded back into the top bit of life, matching the split done when
            // reading.
            if(persist) {
              out.writeInt(life | 0x80000000);
              if (controlFlag) out.writeInt(life & 0x7fffffff);
            } else {
              out.writeInt(life & 0x7fffffff);
            }
            out.writeInt(nextUse);
          }
          if ((flags & INSTR_CROP) != 0) {
            out.writeInt(cropX);
            out.writeInt(cropY);
            out.writeInt(cropWidth);
            out.writeInt(cropHeight);
          }
        }

        /**
         * Size in bytes: 8 each for location, dimension and animation, and 16 for crop, up to 40
         * with all four bits set.
         */
        public int length() {
            int len = 0;
            if ((flags & INSTR_LOCATION) != 0) {
                len += 4 + 4;
            }
            if ((flags & INSTR_DIMENSION) != 0) {
                len += 4 + 4;
            }
            if ((flags & INSTR_ANIMATION) != 0) {
                len += 4 + 4;
            }
            if ((flags & INSTR_CROP) != 0) {
                len += 4 + 4 + 4 + 4;
            }
            return len;
        }

        /**
         * These getters return -1 when their group's bit is clear, since the field was then never
         * read or set.
         */
        public int getXO() {
            return (flags & INSTR_LOCATION) != 0 ? xOffset : -1;
        }

        public int getYO() {
            return (flags & INSTR_LOCATION) != 0 ? yOffset : -1;
        }

        public int getWIDTH() {
            return (flags & INSTR_DIMENSION) != 0 ? width : -1;
        }

        public int getHEIGHT() {
            return (flags & INSTR_DIMENSION) != 0 ? height : -1;
        }

        /**
         * Unlike the other getters, this one has no flag check; it returns false unless animation
         * data set persist.
         */
        public boolean isPERSIST() {
            return persist;
        }

        public int getLIFE() {
            return (flags & INSTR_ANIMATION) != 0 ? life : -1;
        }

        public int getNEXT_USE() {
            return (flags & INSTR_ANIMATION) != 0 ? nextUse : -1;
        }

        public int getXC() {
            return (flags & INSTR_CROP) != 0 ? cropX : -1;
        }

        public int getYC() {
            return (flags & INSTR_CROP) != 0 ? cropY : -1;
        }

        public int getWC() {
            return (flags & INSTR_CROP) != 0 ? cropWidth : -1;
        }

        public int getHC() {
            return (flags & INSTR_CROP) != 0 ? cropHeight : -1;
        }
    }

    /**
     * Plain holder passed to the InstructionParameter constructor; when written, persist becomes
     * the top bit of the stored life.
     */
    public static class AnimationParameter {

        boolean persist;
        int life;
        int nextUse;

        public AnimationParameter(boolean persist, int life, int nextUse) {
            this.persist = persist;
            this.life = life;
            this.nextUse = nextUse;
        }
    }
}
