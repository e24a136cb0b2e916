package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.encoder.ByteMatrix;

import java.util.Map;

/**
 * This object renders a Data Matrix code as a bitmap.
 */
public final class DataMatrixWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  /**
   * Encodes the contents as a Data Matrix bitmap of at least the requested size.
   */
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {

    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
    }

    // Try to get force shape (min / max size hints are not used)
    SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    if (hints != null) {
      Object osf = hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (osf != null) {
        shape = (SymbolShapeHint) osf;
      }
    }

    //1. step: Data encodation
    String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, null, null);

    SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, null, null, true);

    //2. step: ECC generation
    String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

    //3. step: Module placement in Matrix
    DefaultPlacement placement = new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    placement.place();

    //4. step: low-level encoding
    return buildMatrix(placement, symbolInfo, width, height);
  }

  /**
   * Lays out the placed modules together with the alignment patterns of every data region.
   */
  private static BitMatrix buildMatrix(DefaultPlacement placement,
                                           SymbolInfo symbolInfo,
                                           int width,
                                           int height) {
    int symbolWidth = symbolInfo.getSymbolDataWidth();
    int symbolHeight = symbolInfo.getSymbolDataHeight();

    ByteMatrix matrix = new ByteMatrix(
        symbolInfo.getSymbolWidth(),
        symbolInfo.getSymbolHeight()
    );
    int matrixY = 0;
    int matrixX;

    for (int y = 0; y < symbolHeight; y++) {
      // Fill the top edge with alternate 0 / 1
      if ((y % symbolInfo.matrixHeight) == 0) {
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
        if ((x % symbolInfo.matrixWidth) == 0) {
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
        if ((x % symbolInfo.matrixWidth) == (symbolInfo.matrixWidth - 1)) {
          matrix.set(
              matrixX,
              matrixY,
              (y % 2) == 0);
          matrixX++;
        }
      }
      matrixY++;
      // Fill the bottom edge with full black
      if ((y % symbolInfo.matrixHeight) == (symbolInfo.matrixHeight - 1)) {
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
  private static BitMatrix renderMatrix(ByteMatrix matrix, int width, int height) {
    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);

    int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
    int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

    BitMatrix canvas;

    if ((height >= matrixHeight) && (width >= matrixWidth)) {
      canvas = new BitMatrix(width, height);
    } else {
      // Writes the matrix image without any padding.
      leftPadding = 0;
      topPadding = 0;
      canvas = new BitMatrix(matrixWidth, matrixHeight);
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
