package com.cytania.reader.eps;

import java.io.IOException;

/**
 * Thrown on a write after the JPEG end-of-image marker
 */
class EoiReachedException extends IOException {
}
