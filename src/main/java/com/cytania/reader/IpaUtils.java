/*
 * Turns logical channel flags into small position numbers from 0 to 3. getChannelPosition maps one
 * flag to one position. logicChannelToAbsolute walks a mask through fixed bit groups from the low
 * bits upward and collects the positions of the flags set in a group. The result comes back as a
 * plain int array in the order the flags were tested.
 */
package com.cytania.reader;

import com.cytania.util.Vector;

public class IpaUtils {

    /**
     * Several flags share a position: 1, 16, 128, 1024 and 8192 all give 2, while 8 and 0x100000
     * give 3. Any value not listed, including 0 or a mask with several bits, falls to the default.
     */
    public static int getChannelPosition(int logicChannel)
    {
        switch (logicChannel){
            case 1:
            {
                return 2;
            }
            case 2:
            {
                return 1;
            }
            case 4:
            {
                return 0;
            }
            case 8:
            {
                return 3;
            }
            case 16:
            {
                return 2;
            }
            case 32:
            {
                return 1;
            }
            case 64:
            {
                return 0;
            }
            case 128:
            {
                return 2;
            }
            case 256:
            {
                return 1;
            }
            case 512:
            {
                return 0;
            }
            case 1024:
            {
                return 2;
            }
            case 2048:
            {
                return 0;
            }
            case 4096:
            {
                return 1;
            }
            case 8192:
            {
                return 2;
            }
            case 16384:
            {
                return 1;
            }
            case 32768:
            {
                return 0;
            }
            case 1048576:
            {
                return 3;
            }
            default:
                // The default is also 0, so an unlisted value cannot be told apart from a flag
                // such as 4 or 64 that really maps to 0.
                return 0;
        }
    }

    // collects the positions of the channels of the first channel group found in the mask
    public static int[] logicChannelToAbsolute(int logicChannels)
    {

        // When UTIL_MODE is false, each group block leaves the labelled block once its last flag
        // is handled, so at most one group adds positions.
        boolean utilMode = AbstractImageReader.UTIL_MODE;

        Vector vec = new Vector();

        // A group is entered only when one of its own bits is set. The groups are 0x7 with the
        // extra flag 0x100000, then 0x78, 0x380, 0x1c00 and 0xe000.
        groups:
        {
            // Flag 0x100000 is read only inside this block. A mask that holds it with none of 0x1
            // to 0x4 set skips it, and 0x100000 alone gives an empty result.
            if((logicChannels & 0x7) != 0)
            {
                 if((logicChannels & 0x1) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x1)));
                 }
                 if((logicChannels & 0x2) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x2)));
                 }
                 if((logicChannels & 0x4) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x4)));
                 }
                 // This break does not depend on UTIL_MODE. Mask 0xB (0x3 plus 0x8) gives [2, 1]
                 // here, and the set 0x8 is never looked at.
                 if((logicChannels & 0x100000) == 0)
                 {
                     break groups;
                 }
                 // Example: mask 0x100007 gives [2, 1, 0, 3].
                 vec.add(new Integer(getChannelPosition(0x100000)));

                 if(!utilMode)break groups;
            }

            // Example: mask 0x78 gives [3, 2, 1, 0] from flags 0x8, 0x10, 0x20 and 0x40.
            if((logicChannels & 0x78) != 0)
            {
                 if((logicChannels & 0x8) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x8)));
                 }
                 if((logicChannels & 0x10) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x10)));
                 }
                 if((logicChannels & 0x20) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x20)));
                 }
                 if((logicChannels & 0x40) == 0)
                 {
                     break groups;
                 }
                 vec.add(new Integer(getChannelPosition(0x40)));

                 if(!utilMode)break groups;
            }

            if((logicChannels & 0x380) != 0)
            {
                 if((logicChannels & 0x80) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x80)));
                 }
                 if((logicChannels & 0x100) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x100)));
                 }
                 if((logicChannels & 0x200) == 0)
                 {
                     break groups;
                 }
                 vec.add(new Integer(getChannelPosition(0x200)));

                 if(!utilMode)break groups;
            }

            // Positions here do not fall in steady order: 0x1c00 gives [2, 0, 1], because 0x800
            // maps to 0 and 0x1000 maps to 1.
            if((logicChannels & 0x1c00) != 0)
            {
                 if((logicChannels & 0x400) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x400)));
                 }
                 if((logicChannels & 0x800) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x800)));
                 }
                 if((logicChannels & 0x1000) == 0)
                 {
                     break groups;
                 }
                 vec.add(new Integer(getChannelPosition(0x1000)));

                 if(!utilMode)break groups;
            }

            // The last group has no end check, so each flag is added on its own: 0xa000 gives [2,
            // 0].
            if((logicChannels & 0xe000) != 0)
            {
                 if((logicChannels & 0x2000) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x2000)));
                 }
                 if((logicChannels & 0x4000) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x4000)));
                 }
                 if((logicChannels & 0x8000) != 0)
                 {
                     vec.add(new Integer(getChannelPosition(0x8000)));
                 }
            }
        }


        // The array length equals the number of positions collected, so a mask with no group bits
        // set gives an empty array.
        int[] tmp = new int[vec.size()];
        // With UTIL_MODE false, this loop unwraps each Integer into the array in the order the
        // positions were added.
        for(int i=0; utilMode || i<tmp.length; tmp[i] = ((Integer)vec.elementAt(i)).intValue(), i++);

        return tmp;        
    }   
}
