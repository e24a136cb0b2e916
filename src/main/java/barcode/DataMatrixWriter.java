package barcode;

import bitmap.BitmapBuffer;

import datamatrix.ErrorCorrector;
import datamatrix.HighLevelEncoder;
import datamatrix.ModuleGrid;
import datamatrix.SymbolInfo;
import datamatrix.SymbolShape;

import encoding.BarcodeFormat;
import encoding.EncodeHintType;
import encoding.Writer;

import java.util.Map;

import matrix.BitMatrix;

/**
 * This object renders a Data Matrix code as a bitmap.
 */
public final class DataMatrixWriter implements Writer {

  /**
   * Encodes the contents as a Data Matrix bitmap of at least the requested size.
   */
  @Override
  public BitmapBuffer encode(String contents, BarcodeFormat format, int width, int height, Map hints) {

    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
    }

    // Try to get force shape & min / max size
    SymbolShape shape = SymbolShape.FORCE_NONE;
    if (hints != null) {
      Object osf = hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (osf != null) {
        shape = (SymbolShape) osf;
      }
      android.support.v4.media.session.b_2.a (hints.get(EncodeHintType.MIN_SIZE));
      android.support.v4.media.session.b_2.a(hints.get(EncodeHintType.MAX_SIZE));
    }

    //1. step: Data encodation
    String encoded = HighLevelEncoder.encode(contents, shape, null, null);

    SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, null, null, true);

    //2. step: ECC generation
    String codewords = ErrorCorrector.addErrorCorrection(encoded, symbolInfo);

    //3. step: Module placement in Matrix
    ModuleGrid placement = new ModuleGrid(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    placement.place();

    //4. step: low-level encoding
    return buildMatrix(placement, symbolInfo, width, height);
  }

  /**
   * Lays out the placed modules together with the alignment patterns of every data region.
   */
  private static BitmapBuffer buildMatrix(ModuleGrid placement,
                                           SymbolInfo symbolInfo,
                                           int width,
                                           int height) {
    int symbolWidth = symbolInfo.getSymbolDataWidth();
    int symbolHeight = symbolInfo.getSymbolDataHeight();

    BitMatrix matrix = new BitMatrix(
        symbolInfo.getSymbolWidth(),
        symbolInfo.getSymbolHeight()
    );
    int matrixY = 0;
    int matrixX;

    for (int y = 0; y < symbolHeight; y++) {
      // Fill the top edge with alternate 0 / 1
      if ((y % symbolInfo.regionHeight) == 0) {
        matrixX = 0;
        for (int x2 = 0; x2 < symbolInfo.getSymbolWidth(); x2++) {
          matrix.set(
              matrixX,
              matrixY,
              (x2 % 2) == 0);
          matrixX++;
        }
        matrixY++;
      }
      matrixX = 0;
      for (int x = 0; x < symbolWidth; x++) {
        // Fill the left edge with full black
        if ((x % symbolInfo.regionWidth) == 0) {
          matrix.set(
              matrixX,
              matrixY,
              true);
          matrixX++;
        }
        matrix.set(
            matrixX,
            matrixY,
            placement.getBit(x, y));
        matrixX++;
        // Fill the right edge with alternate 0 / 1
        if ((x % symbolInfo.regionWidth) == (symbolInfo.regionWidth - 1)) {
          matrix.set(
              matrixX,
              matrixY,
              (y % 2) == 0);
          matrixX++;
        }
      }
      matrixY++;
      // Fill the bottom edge with full black
      if ((y % symbolInfo.regionHeight) == (symbolInfo.regionHeight - 1)) {
        matrixX = 0;
        for (int x2 = 0; x2 < symbolInfo.getSymbolWidth(); x2++) {
          matrix.set(
              matrixX,
              matrixY,
              true);
          matrixX++;
        }
        matrixY++;
      }
    }

    return renderMatrix (matrix, width, height);
  }

  // Scales the module matrix up to the requested size and centres it; a set module (1) becomes a filled square.
  private static BitmapBuffer renderMatrix(BitMatrix matrix, int width, int height) {
    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);

    int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
    int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

    BitmapBuffer canvas;

    if ((height >= matrixHeight) && (width >= matrixWidth)) {
      canvas = new BitmapBuffer(width, height);
    } else {
      // Writes the matrix image without any padding.
      leftPadding = 0;
      topPadding = 0;
      canvas = new BitmapBuffer(matrixWidth, matrixHeight);
    }

    canvas.clear();

    for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
        if (matrix.get(inputX, inputY) == 1) {
          canvas.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }

    return canvas;
  }
}
