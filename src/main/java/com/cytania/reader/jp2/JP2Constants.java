package com.cytania.reader.jp2;

import com.cytania.reader.jpeg.JpegConstants;

public interface JP2Constants extends JpegConstants {
    int SOC = 79; // Start of Codestream
    int SOT = 144; // Start of Tile
    int SOD = 147; // Start of Data
    int EOC = 217; // end of codestream
    int SIZ = 81; // image and tile size
    int COD = 82; // coding style default
    int COC = 83; // coding style component
    int RGN = 94; // region of interest
    int QCD = 92; // quantization default
    int QCC = 93; // quantization component
    int POC = 95; // progression order change
    int TLM = 85; // tile-part lengths
    int PLM = 87; // packet length (main header)
    int PLT = 88; // packet length (tile-part header)
    int PPM = 96; // packet headers (main header)
    int PPT = 97; // packet headers (tile-part header)
    int SOP = 145; // start of packet
    int EPH = 146; // end of packet header
    int CRG = 99; // component registration
    int COM2 = 100; // comment

}
