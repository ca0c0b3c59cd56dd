/*
 * Caches one configuration JSON object per account in SharedPreferencesKeyStorage, under a key
 * made from this class's simple name plus the current account identifier. Both public methods
 * first require the account service to report an open account and then derive the key, so a
 * configuration stored under one account is not returned for another. Storing writes the JSON's
 * string form. Retrieving reads that string back and parses it, and it turns a missing entry or
 * unparseable text into BrowserRequestorException.
 */
package com.lanritec.mobile.browserrequestor.configuration;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.browserrequestor.BrowserRequestorException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class MobileAppConfigurationStorage
{
  private static final String TAG = MobileAppConfigurationStorage.class.getSimpleName();

  private final SharedPreferencesKeyStorage preferencesKeyStorage;
  private final AccountManagerService accountManagerService;

  @Inject
  public MobileAppConfigurationStorage(SharedPreferencesKeyStorage preferencesKeyStorage, AccountManagerService accountManagerService)
  {
    this.preferencesKeyStorage = preferencesKeyStorage;
    this.accountManagerService = accountManagerService;
  }

  /**
   * Called first by both public methods. getCurrentAccountIdentifier adds a second guard for the
   * case where the service reports an open account but returns no identifier.
   */
  private void ensureAccountIsOpen() throws BrowserRequestorException
  {
    if (!accountManagerService.isOpen())
    {
      throw new BrowserRequestorException(BrowserRequestorException.BrowserRequestorCodeDescription.ACCOUNT_NOT_OPEN_ERROR,
              "Account is not open.");
    }
  }

  private String getCurrentAccountIdentifier() throws BrowserRequestorException
  {
    String accountIdentifier = accountManagerService.getCurrentAccountIdentifier();
    if (accountIdentifier == null)
    {
      throw new BrowserRequestorException(BrowserRequestorException.BrowserRequestorCodeDescription.UNAUTHENTICATED,
              "Could not retrieve current account identifier. Account may not be opened.");
    }
    return accountIdentifier;
  }

  /**
   * For an account identifier "u1" this yields "MobileAppConfigurationStorage_u1". Because the
   * prefix is the class's simple name, renaming the class changes every key and leaves existing
   * entries unreachable.
   */
  private String getStoredConfigurationKey() throws BrowserRequestorException
  {
    return TAG + "_" + getCurrentAccountIdentifier();
  }

  public JSONObject retrieveCachedConfiguration() throws BrowserRequestorException
  {
    ensureAccountIsOpen();

    String storedConfigurationKey = getStoredConfigurationKey();
    // Checking availability first lets a missing entry raise UNAUTHENTICATED with the key named in
    // the message, instead of passing a missing value to the JSON parser.
    if (!preferencesKeyStorage.isKeyAvailable(storedConfigurationKey))
    {
      throw new BrowserRequestorException(BrowserRequestorException.BrowserRequestorCodeDescription.UNAUTHENTICATED,
              "No cached configuration found for " + storedConfigurationKey);
    }
    String configuration = preferencesKeyStorage.getKey(storedConfigurationKey);
    try
    {
      // Parse failures, such as stored text that is not a JSON object, are rethrown with the
      // stored text and the parser message attached, and the original exception is kept as the
      // cause.
      return new JSONObject(configuration);
    }
    catch (JSONException e)
    {
      throw new BrowserRequestorException(BrowserRequestorException.BrowserRequestorCodeDescription.UNAUTHENTICATED,
              "There were problem with parsing cached configuration.\n Configuration: " + configuration + "\n Problem: " + e.getLocalizedMessage(), e);
    }
  }

  public void storeConfiguration(JSONObject configuration) throws BrowserRequestorException
  {
    ensureAccountIsOpen();

    String storedConfigurationKey = getStoredConfigurationKey();
    // Overwrites any configuration stored earlier for the same account.
    preferencesKeyStorage.storeKey(storedConfigurationKey, configuration.toString());
  }
}
