/*
 * Reads one chunk from the stream's current position. It reads the 4-byte length and then the
 * 4-byte type, and passes the stream to a chunk class chosen by that type. It then seeks past the
 * data and the CRC, so the next call starts at the following chunk. One instance should read a
 * stream's chunks in order: the IHDR case stores bit depth, colour type, width and height in
 * fields, and later bKGD and tRNS chunks are built from those values, which stay 0 if no IHDR came
 * first.
 */
package com.cytania.reader.png;

import com.cytania.reader.jng.JDAAchunk;
import com.cytania.reader.jng.JDATchunk;
import com.cytania.reader.jng.JHDRchunk;
import com.cytania.reader.jng.JSEPchunk;
import com.cytania.reader.mng.chunk.BACKchunk;
import com.cytania.reader.mng.chunk.BASIchunk;
import com.cytania.reader.mng.chunk.CLIPchunk;
import com.cytania.reader.mng.chunk.CLONchunk;
import com.cytania.reader.mng.chunk.DBYKchunk;
import com.cytania.reader.mng.chunk.DEFIchunk;
import com.cytania.reader.mng.chunk.DHDRchunk;
import com.cytania.reader.mng.chunk.DISCchunk;
import com.cytania.reader.mng.chunk.DROPchunk;
import com.cytania.reader.mng.chunk.ENDLchunk;
import com.cytania.reader.mng.chunk.FRAMchunk;
import com.cytania.reader.mng.chunk.IJNGchunk;
import com.cytania.reader.mng.chunk.IPNGchunk;
import com.cytania.reader.mng.chunk.LOOPchunk;
import com.cytania.reader.mng.chunk.MAGNchunk;
import com.cytania.reader.mng.chunk.MENDchunk;
import com.cytania.reader.mng.chunk.MHDRchunk;
import com.cytania.reader.mng.chunk.MOVEchunk;
import com.cytania.reader.mng.chunk.ORDRchunk;
import com.cytania.reader.mng.chunk.PASTchunk;
import com.cytania.reader.mng.chunk.PPLTchunk;
import com.cytania.reader.mng.chunk.PROMchunk;
import com.cytania.reader.mng.chunk.SAVEchunk;
import com.cytania.reader.mng.chunk.SEEKchunk;
import com.cytania.reader.mng.chunk.SHOWchunk;
import com.cytania.reader.mng.chunk.TERMchunk;
import com.cytania.reader.mng.chunk.eXPIchunk;
import com.cytania.reader.mng.chunk.fPRIchunk;
import com.cytania.reader.mng.chunk.nEEDchunk;
import com.cytania.reader.mng.chunk.pHYgchunk;
import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.IDATchunk;
import com.cytania.reader.png.chunk.IENDchunk;
import com.cytania.reader.png.chunk.IHDRchunk;
import com.cytania.reader.png.chunk.PLTEchunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.reader.png.chunk.bKGDchunk;
import com.cytania.reader.png.chunk.cHRMchunk;
import com.cytania.reader.png.chunk.gAMAchunk;
import com.cytania.reader.png.chunk.hISTchunk;
import com.cytania.reader.png.chunk.iCCPchunk;
import com.cytania.reader.png.chunk.iTXtchunk;
import com.cytania.reader.png.chunk.pHYschunk;
import com.cytania.reader.png.chunk.sBITchunk;
import com.cytania.reader.png.chunk.sPLTchunk;
import com.cytania.reader.png.chunk.sRGBchunk;
import com.cytania.reader.png.chunk.tEXtchunk;
import com.cytania.reader.png.chunk.tIMEchunk;
import com.cytania.reader.png.chunk.tRNSchunk;
import com.cytania.reader.png.chunk.tXMPchunk;
import com.cytania.reader.png.chunk.zTXtchunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * PNG chunk factory.
 * Creates and reads PNG chunk according to chunk type.
 */
public class PNGchunkFactory {
  /**
   * Set from the IHDR chunk and passed only to tRNSchunk; 0 until an IHDR chunk has been read by
   * this instance.
   */
  int bitDepth;
  /**
   * Also copied from IHDR; colorType is given to bKGDchunk and tRNSchunk, while width and height
   * are not used within this class.
   */
  int width, height, colorType;

  /**
   * Returns the chunk built from the stream, or null for a negative length; I/O errors from
   * reading or seeking propagate to the caller.
   */
  public PngChunk readChunk(RandomAccessInput in) throws IOException {
    // The length is cast to int, so a length whose top bit is set becomes negative here.
    int length = (int) IOutils.readInt4D(in);

    // Such a length is rejected before the type is read, which leaves the stream positioned just
    // after the length field.
    if (length < 0) {
      return null;
    }
    // offset marks the start of the type field, not of the length; every chunk constructor
    // receives it and the final seek counts from it.
    long offset = in.getFilePointer();
    int type = (int) IOutils.readInt4D(in);

    // OR-ing 0x20202020 sets bit 5 in each of the four type bytes, which turns upper-case ASCII
    // letters into lower case and leaves lower-case ones unchanged, so a type matches its case
    // whatever the case of its letters; each case constant is such a folded value.
    AbstractChunk chunk;
    // chunk type is compared in lower case
    switch (type | 0x20202020) {
      // colorType comes from the last IHDR read by this instance, so a bKGD chunk met before any
      // IHDR is built with colour type 0.
      case 1651205988:
        chunk = new bKGDchunk(in, colorType, offset, length);
        break;
      case 1768449138:
        chunk = new IHDRchunk(in, offset, length);
        // The header values are kept in fields so that chunks read after it can be built with
        // them.
        bitDepth = ((IHDRchunk) chunk).bitDepth;
        colorType = ((IHDRchunk) chunk).colorType;
        width = ((IHDRchunk) chunk).width;
        height = ((IHDRchunk) chunk).height;
        break;
      case 1886155877:
        chunk = new PLTEchunk(in, offset, length);
        break;
      case 1768186228:
        // IDAT chunks are returned one by one; PReader reads the data of all of them as a single
        // stream through PngChunkDataInputStream.
        chunk = new IDATchunk(in, offset, length);
        break;
      case 1768255076:
        chunk = new IENDchunk(in, offset);
        break;
      case 1785226354:// "JHDR" JNG extension
        // Among the known types, only this JHDR case passes the raw type as read along with the
        // stream.
        chunk = new JHDRchunk(type, in, offset, length);
        break;
      case 1784963425:// "JDAA" JNG extension
        chunk = new JDAAchunk(in, offset, length);
        break;
      case 1784963444:// "JDAT" JNG extension
        chunk = new JDATchunk(in, offset, length);
        break;
      case 1785947504:// "JSEP" JNG extension
        chunk = new JSEPchunk(in, offset);
        break;
      case 1885895027:
        chunk = new pHYschunk(in, offset, length);
        break;

        //*********************** other known chunks ************************
      case 1667789421:
        chunk = new cHRMchunk(in, offset, length);
        break;
      case 1734438241:
        chunk = new gAMAchunk(in, offset, length);
        break;
      case 1935829364:
        chunk = new sBITchunk(in, offset, length);
        break;
      case 1936877410:
        chunk = new sRGBchunk(in, offset);
        break;
      case 1953656435:
        // tRNS is the only chunk given both colour type and bit depth from the earlier IHDR.
        chunk = new tRNSchunk(in, offset, length, colorType, bitDepth);
        break;
      case 1936747636:
        chunk = new sPLTchunk(in, offset, length);
        break;
      case 1751741300:
        chunk = new hISTchunk(in, offset, length);
        break;
      case 1885895015:
        chunk = new pHYgchunk(in, offset, length);
        break;
      case 1952807028:
        chunk = new tEXtchunk(in, offset, length);
        break;
      case 2054453364:
        chunk = new zTXtchunk(in, offset, length);
        break;
      case 1953066341:
        chunk = new tIMEchunk(in, offset, length);
        break;
      case 1769240692:
        chunk = new iTXtchunk(in, offset, length);
        break;
      case 1768121200:
        chunk = new iCCPchunk(in, offset, length);
        break;

        //******************************* MNG **************************************
      case 1835558002:
        MHDRchunk mhdrChunk = new MHDRchunk(in, offset, length);
        chunk = mhdrChunk;
        break;
      case 1835363940:
        chunk = new MENDchunk(in, offset, length);
        break;
      case 1768582759:
        chunk = new IJNGchunk(in, offset, length);
        break;
      case 1768975975:
        chunk = new IPNGchunk(in, offset, length);
        break;
      case 1886547821:
        chunk = new PROMchunk(in, offset, length);
        break;
      case 1685221232:
        chunk = new DROPchunk(in, offset, length);
        break;
      case 1684366953:
        chunk = new DEFIchunk(in, offset, length);
        break;
      case 1684175211:
        chunk = new DBYKchunk(in, offset, length);
        break;
      case 1869767794:
        chunk = new ORDRchunk(in, offset, length);
        break;
      case 1835100014:
        chunk = new MAGNchunk(in, offset, length);
        break;
      case 1819242352:
        chunk = new LOOPchunk(in, offset, length);
        break;
      case 1701733484:
        chunk = new ENDLchunk(in, offset, length);
        break;
      case 1684563058:
        chunk = new DHDRchunk(in, offset, length);
        break;
      case 1886415988:
        chunk = new PPLTchunk(in, offset, length);
        break;
      case 1650549611:
        chunk = new BACKchunk(in, offset, length);
        break;
      case 1718772077:
        chunk = new FRAMchunk(in, offset, length);
        break;
      case 1935767141:
        chunk = new SAVEchunk(in, offset, length);
        break;
      case 1936024939:
        chunk = new SEEKchunk(in, offset, length);
        break;
      case 1684632419:
        chunk = new DISCchunk(in, offset, length);
        break;
      case 1702391913:
        chunk = new eXPIchunk(in, offset, length);
        break;
      case 1718645353:
        chunk = new fPRIchunk(in, offset, length);
        break;
      case 1852138852:
        chunk = new nEEDchunk(in, offset, length);
        break;
      case 1885434740:
        chunk = new PASTchunk(in, offset, length);
        break;
      case 1650553705:
        chunk = new BASIchunk(in, offset, length);
        break;
      case 1668050798:
        chunk = new CLONchunk(in, offset, length);
        break;
      case 1836021349:
        chunk = new MOVEchunk(in, offset, length);
        break;
      case 1668049264:
        chunk = new CLIPchunk(in, offset, length);
        break;
      case 1936224119:
        chunk = new SHOWchunk(in, offset, length);
        break;
      case 1952805485:
        chunk = new TERMchunk(in, offset, length);
        break;
      case 1954049392:
        chunk = new tXMPchunk(in, offset, length);
        break;
      default:
        // Any type not listed falls back to AbstractChunk with the unfolded type, so its original
        // letter case is kept.
        chunk = new AbstractChunk(type, in, offset, length);
        break;
    }

    // move past type and data, then skip 4 bytes CRC
    in.seek(offset + 4 + length);
    // The seek above counts from offset, not from wherever the chunk constructor stopped, so the
    // next chunk starts in the right place however many bytes the chunk class consumed; e.g.
    // offset 12 and length 13 give a seek to 29, the CRC fills 29 to 32 and the next length starts
    // at 33.
    IOutils.readInt4D(in);

    return chunk;
  }
}
