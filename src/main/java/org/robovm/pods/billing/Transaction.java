/*
 * Holds one store purchase's product, identifier, date, receipt, signature and token for observers
 * and finishTransaction. Constructors are package-private, so subclasses in the package, such as
 * AndroidTransaction, fill the protected fields.
 */
package org.robovm.pods.billing;

import java.util.Date;

public class Transaction {
  
  protected Product product;
  protected String identifier;
  protected Date date;
  protected String receipt;
  protected String signature;
  protected String token;
  
  
  /*package*/ Transaction(Product product) {
    this.product = product;
  }
  
  /*package*/ Transaction() {
  }
  
  
  public Date getDate() {
    return date;
  }

  public String getIdentifier() {
    return identifier;
  }
  
  public Product getProduct() {
    return product;
  }
  
  public String getReceipt() {
    return receipt;
  }
  
  public String getSignature() {
    return signature;
  }
  
  public String getToken() {
    return token;
  }
  
  
  @Override
  public String toString() {
    // Shows only the identifier, which is null until one has been set.
    return identifier;
  }
  
}
