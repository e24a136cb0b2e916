/*
 * Shows the shop: a table of five credit-pack rows, a separate remove-ads row, and buttons for
 * free coins and for restoring purchases. setup builds the actors once. willShow asks ShopManager
 * for product data, refreshes the rows through update, then lays everything out with fractional
 * setSizeX and setPositionX calls. Each Row reads its price from ShopManager and shows its
 * credits, the extra-coin percentage over the one-pack price, and its formatted price. Tapping a
 * row starts a purchase. Purchases and restores are wrapped in startLoading and endLoading, with
 * the refresh done in the completion callback.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.billing.ShopManager;
import com.jalbevio.wordpark.billing.ShopProduct;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.AnimatedTextButton;
import com.jalbevio.wordpark.social.SocialManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Locale;

import org.robovm.pods.billing.Product;

public class ShopDialog extends LargeDialog {

  /**
   * Holds only the credit-pack rows inside container; removeAdsRow is added straight to the dialog
   * and is placed and shown separately in layout.
   */
  private Array<Row> rows;
  private Table container;
  private Row removeAdsRow;
  private FreeCoinsButton freeCoinsButton;
  private RestoreButton restoreButton;

  @Override
  public String getTitle() {
    return L.loc("dialog.shop.title");
  }

  @Override
  public void layout() {
    super.layout();

    container.setSizeX(0.9f, 0.65f);
    container.setPositionX(0.5f, 0.60f, Align.center);

    // Every row gets the same height share. Adding 0.2 to the divisor makes each share smaller
    // than 1 / rows.size, so the rows leave spare height in the container.
    float heightScale = 1.0f / (rows.size + 0.2f);
    // With the five rows from setup, each share is 1 / 5.2, about 0.192, so together they fill
    // about 0.96 of the container height.
    for (Row row : rows) {
      row.setSizeX(1.00f, heightScale);
    }

    // When ads are already off, the remove-ads row is hidden and both buttons below move up from
    // 0.075 to 0.16 on the second position coordinate, into the freed space.
    boolean adsOn = AdManager.getInstance().areAdsOn();
    removeAdsRow.setVisible(adsOn);
    removeAdsRow.setSizeX(0.9f, 0.11f);
    removeAdsRow.setPositionX(0.5f, 0.20f, Align.center);

    float buttonWidth = adsOn ? 0.1f : 0.11f;
    float buttonHeight = adsOn ? 0.075f : 0.16f;
    // Despite their names, buttonWidth fills the second slot of setSizeX and buttonHeight the
    // second coordinate of setPositionX; setWidth runs after setSizeX so the 15 percent widening
    // is not overwritten.
    freeCoinsButton.setSizeX(-1, buttonWidth);
    freeCoinsButton.setWidth(freeCoinsButton.getWidth() * 1.15f);
    // Right-aligned at 0.49 and left-aligned at 0.51, the two buttons sit side by side about the
    // centre with a 0.02 gap.
    freeCoinsButton.setPositionX(0.49f, buttonHeight, Align.right);
    restoreButton.setSizeX(-1, buttonWidth);
    restoreButton.setWidth(restoreButton.getWidth() * 1.15f);
    restoreButton.setPositionX(0.51f, buttonHeight, Align.left);
  }

  @Override
  protected void setup() {
    rows = new Array<Row>();
    addActor(container = new Table());
    container.defaults().expand();

    addRow(new Row(ShopProduct.Credits1));
    addRow(new Row(ShopProduct.Credits3));
    addRow(new Row(ShopProduct.Credits5));
    addRow(new Row(ShopProduct.Credits10));
    addRow(new Row(ShopProduct.Credits20));
    removeAdsRow = new Row(ShopProduct.NoAds);
    freeCoinsButton = new FreeCoinsButton();
    restoreButton = new RestoreButton();
    addActors(removeAdsRow, freeCoinsButton, restoreButton);
  }

  /**
   * Puts the row in rows, for update and layout, and on its own table line, since container.row()
   * ends the line after it.
   */
  private <T extends Row> void addRow(T row) {
    rows.add(row);
    container.add(row); container.row();
  }

  @Override
  protected void didHide() {
    super.didHide();
    // Offerwall rewards are requested both when the dialog opens and when it closes.
    AdManager.getInstance().requestOfferwallRewards();
    SocialManager.getInstance().askInviteAfterShop();
  }

  /**
   * Refreshes the credit-pack rows' texts and visibility first, then lays out again so sizes match
   * the new texts and the current ads state.
   */
  public void update() {
    for (Row row : rows) {
      row.update();
    }
    layout();
  }

  @Override
  protected void willShow() {
    super.willShow();
    // Product data is requested before the rows are refreshed, and endLoading runs only after that
    // refresh.
    ShopManager.getInstance().requestProductData();
    AdManager.getInstance().requestOfferwallRewards();
    update();
    endLoading();
  }

  /**
   * Inner rather than static because its listener calls startLoading, update and endLoading on the
   * enclosing dialog.
   */
  private class RestoreButton extends AnimatedTextButton {

    public RestoreButton() {
      super(L.loc("dialog.shop.restore"), "red");
      TextButtonStyle style = new TextButtonStyle((TextButtonStyle) getStyle());
      style.fontWidth = 0.98f;
      style.fontHeight = 0.60f;
      setStyle(style);

      getLabel().setWrap(true);
      addListener(new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
          // Loading stays on until restoreTransactions runs the callback, which refreshes the rows
          // and the ads-dependent layout before ending it.
          ShopDialog.this.startLoading();
          ShopManager.getInstance().restoreTransactions(() -> {
            ShopDialog.this.update();
            ShopDialog.this.endLoading();
          });
        }
      });
    }

    @Override
    public void layout() {
      super.layout();
      // Line height is applied after the base layout, on every layout pass.
      getLabel().setLineHeight(0.45f);
    }

    @Override
    public void onLanguageChanged(Language language) {
      super.onLanguageChanged(language);
      // The text was read once in the constructor, so a language switch has to set it again.
      setText(L.loc("dialog.shop.restore"));
    }
  }

  /**
   * Static because it only opens FreeCoinsDialog through DialogManager and needs no dialog state.
   */
  private static class FreeCoinsButton extends AnimatedTextButton {

    private final Image icon;

    public FreeCoinsButton() {
      super(L.loc("dialog.shop.switch.free"), "blue");

      icon = new Image("free-coins-icon");
      addActor(icon);

      TextButtonStyle style = new TextButtonStyle((TextButtonStyle) getStyle());
      style.fontWidth = 0.65f;
      style.fontHeight = 0.60f;
      style.left = 0.07f;
      style.bottom = 0.08f;
      setStyle(style);

      getLabel().setWrap(true);
      addListener(new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
          DialogManager.getInstance().showDialog(FreeCoinsDialog.class);
        }
      });
    }

    @Override
    public void layout() {
      super.layout();
      getLabel().setLineHeight(0.45f);
      float size = getLabel().getTextBounds().x;
      icon.setSizeX(-1, 0.58f);
      // The icon's x is 60 percent of the label's centre minus half of getTextBounds().x; for a
      // centre of 100 and a bounds x of 80 that is (100 - 40) * 0.60 = 36.
      icon.setPositionX((getLabel().getX(Align.center) - size / 2) * 0.60f, 0.58f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
      super.onLanguageChanged(language);
      setText(L.loc("dialog.shop.switch.free"));
    }
  }

  private class Row extends BaseWidgetGroup {

    private final Image icon;
    private final Label creditsAmount;
    private final Label freeAmount;
    private final TextButton buyButton;
    private final ShopProduct product;
    private float iconHeight = 0.92f;
    private Image frame;
    private Image sign;

    public Row(ShopProduct product) {
      this.product = product;
      setBackground(product == ShopProduct.NoAds ? "dialog-subrow" : "dialog-row");

      String iconRegion = "credits-icon-xxxl";
      // default covers Credits1 and any pack without a case, keeping iconHeight 0.92, so the
      // initial xxxl region is always replaced. Only Credits5 and Credits20 add a frame and sign,
      // added before the icon and labels so those draw over them.
      switch (product) {
        default: iconRegion = "credits-icon-s"; break;
        case Credits3: iconRegion = "credits-icon-m"; iconHeight = 0.95f; break;
        case Credits5: iconRegion = "credits-icon-l"; iconHeight = 1.0f; addActor(frame = new Image("shop-hot-frame")); addActor(sign = new Image("shop-hot")); sign.setTouchable(Touchable.disabled); break;
        case Credits10: iconRegion = "credits-icon-xl"; iconHeight = 1.0f; break;
        case Credits20: iconRegion = "credits-icon-xxxl"; iconHeight = 1.2f; addActor(frame = new Image("shop-best-frame")); addActor(sign = new Image("shop-best")); sign.setTouchable(Touchable.disabled);  break;
        case Credits50: iconRegion = "credits-icon-xxxl"; iconHeight = 1.2f; break;
        case NoAds: iconRegion = "remove-ads-icon"; iconHeight = 0.8f; break;
      }
      icon = new Image(iconRegion);
      // Texts start empty; update fills them for credit packs, and only onLanguageChanged sets the
      // remove-ads label.
      creditsAmount = new Label(null, Align.left, product == ShopProduct.NoAds ? "popup" : "popup-yellow");
      freeAmount = new Label(null, Align.left, "popup");
      buyButton = new AnimatedTextButton(null, "small-green");
      buyButton.getLabel().setStyle("green-button-bold");
      addActors(icon, creditsAmount, freeAmount, buyButton);

      // touchDown returns true so this listener also receives the matching touchUp, which fires a
      // tap only when the pointer is released inside the row's bounds; dragging off cancels it.
      setTouchable(Touchable.enabled);
      addListener(new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          return true;
        }
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
            Row.this.onTap();
            AudioManager.getInstance().playSound("button");
          }
        }
      });
      // Called here so a new row shows its amount and price at once; this reads the product from
      // ShopManager.
      update();
    }

    @Override
    public void layout() {
      super.layout();
    
      // small means a credit pack; the remove-ads row instead uses a wrapped multi-line label and
      // other offsets.
      boolean small = product != ShopProduct.NoAds;
      icon.setSizeX(-1, iconHeight);
      icon.setPositionX(small ? 0.15f : 0.11f, small ? 0.53f : 0.46f, Align.center);
      if (small) {
        creditsAmount.setSizeX(0.32f, 0.32f);
        // A pack with a bonus line moves its amount up to 0.68 so freeAmount fits at 0.30 below;
        // without one the amount sits at 0.53.
        creditsAmount.setPositionX(0.34f, freeAmount.isVisible() ? 0.68f : 0.53f, Align.left);
      }
      else {
        creditsAmount.setWrap(true);
        creditsAmount.setSizeX(0.38f, 0.80f);
        creditsAmount.setLineHeight(0.40f);
        creditsAmount.setPositionX(0.26f, 0.51f, Align.left);
      }
      if (frame != null) {
        frame.setSizeX(1, 0.92f);
        frame.setPositionX(0.5f, 0.545f, Align.center);
      }
      if (sign != null) {
        sign.setSizeX(-1, 1.1f);
        sign.setPositionX(0.89f, 0.16f, Align.bottomLeft);
      }
      freeAmount.setSizeX(0.32f, 0.18f);
      freeAmount.setPositionX(0.34f, 0.30f, Align.left);
      buyButton.setSizeX(0.30f, 0.80f);
      buyButton.setPositionX(0.97f, 0.48f, Align.right);
    }

    @Override
    public void onLanguageChanged(Language language) {
      super.onLanguageChanged(language);

      if (product == ShopProduct.NoAds) {
        creditsAmount.setText(L.loc("dialog.shop.removeads"));
      }
    }

    protected void onTap() {
      ShopDialog.this.startLoading();
      // Only this row is refreshed in the callback, whereas restore refreshes the whole dialog and
      // reruns its layout.
      ShopManager.getInstance().purchaseProduct(product, () -> {
        ShopDialog.this.endLoading();
        update();
      });
    }

    public void update() {
      // The local product is the store Product; this.product is the ShopProduct it belongs to.
      Product product = ShopManager.getInstance().getProduct(this.product);
      freeAmount.setVisible(false);
      if (this.product != ShopProduct.NoAds) {
        creditsAmount.setText(this.product.getCredits());

        double basePrice = ShopManager.getInstance().getProduct(ShopProduct.Credits1).getPrice();
        double baseCoins = ShopProduct.Credits1.getCredits();
        double price = product.getPrice();
        // extra coins in percent compared to the base pack, rounded to tens
        double free = Math.round(((this.product.getCredits() / ((baseCoins / basePrice) * price)) - 1) * 10) * 10L;
        // Packs under 10 percent show no bonus line; Credits1 compared with itself gives a ratio
        // of 1 and thus 0.
        if (free >= 10) {
          freeAmount.setText(L.loc("dialog.shop.free", free).toLowerCase(Locale.ENGLISH));
          freeAmount.setVisible(true);
        }
      }
      // Runs for every product, remove-ads included, so each buy button shows the store's
      // formatted price.
      buyButton.setText(product.getFormattedPrice());
    }

  }
}
