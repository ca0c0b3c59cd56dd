/*
 * Manages local accounts, each with a row in one shared public database and its own SQLCipher
 * private database, and keeps at most one account current at a time. openAccount checks the
 * password by opening that account's private database, then sets currentAccount, tells listeners
 * and posts an EventBus event. closeAccount reverses these steps. Field reads and writes require
 * an open account, reopen its private database with the stored dataBasePassword, and close it
 * again in a finally block. Account ids are cached by name, private database helpers are cached by
 * id, and most public methods synchronize on the service.
 */
package com.lanritec.mobile.accountmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.KeyException;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.PrivateKeyDeletedException;
import com.lanritec.mobile.accountmanager.sqlite.AccountPrivateDbSQLHelper;
import com.lanritec.mobile.accountmanager.sqlite.AccountPrivateDbSQLHelperFactory;
import com.lanritec.mobile.accountmanager.sqlite.AccountPublicDbSQLHelper;
import com.lanritec.mobile.authentication.credentials.BasicAuthenticationCredentialsProvider;
import com.lanritec.mobile.commons.Credentials;
import com.lanritec.mobile.commons.KeyStorage;
import com.lanritec.mobile.utils.android.PRNGFixes;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteException;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance holds the current-account state, so every caller must see the same object.
 */
@Singleton
public class AccountManagerService {

  private final Context context;

  private final AccountPublicDbSQLHelper publicDb;

  private final AccountPrivateDbSQLHelperFactory accountPrivateDbSQLHelperFactory;

  private final KeyStorage keyGenerator;

  /**
   * Caches account ids by identifier name. Lookups and addAccount fill it, and removeAccount
   * clears the entry.
   */
  private final Map<String, Integer> identifierNameToIdMap = new HashMap<>();

  /**
   * Holds one private database helper per account id, so each Account built for the same id shares
   * a single helper; removeAccount leaves the entry in place.
   */
  private final Map<Integer, AccountPrivateDbSQLHelper> privateDbs = new HashMap<>();

  /**
   * Guarded by its own monitor. The open and close paths iterate over a copy.
   */
  private final List<AccountManagerListener> listeners = new ArrayList<>();

  private final String encryptionKeyInit;

  /**
   * Holds the password that opened the current account; assureCurrentPrivateDbOpen reuses it for
   * every later field access.
   */
  private String dataBasePassword;

  /**
   * Null means no account is open; isOpen and every field method depend on this.
   */
  private Account currentAccount;

  /**
   * Set by initializeDatabase and cleared by cleanUpOnDestroy, so the public database is opened in
   * the background at most once until it is closed.
   */
  private boolean isDatabaseInitialized;

  @Inject
  public AccountManagerService(final Context context, final ContainerConfiguration configuration, final AccountPublicDbSQLHelper publicDb, final AccountPrivateDbSQLHelperFactory accountPrivateDbSQLHelperFactory,
                               final KeyStorage keyGenerator) {
    this.context = context;
    this.publicDb = publicDb;
    this.accountPrivateDbSQLHelperFactory = accountPrivateDbSQLHelperFactory;
    this.keyGenerator = keyGenerator;
    // Read once here and passed to the factory for each new private database helper.
    this.encryptionKeyInit = configuration.getProperty("storage.encryption.keyinit");
  }


  /**
   * The precondition for every field method; it throws ACCOUNT_NOT_OPEN_ERROR when currentAccount
   * is null.
   */
  private synchronized void assureCurrentAccountOpen() throws AccountManagerException {
    if (!isOpen()) {
      throw new AccountManagerException(AccountManagerException.CodeDescription.ACCOUNT_NOT_OPEN_ERROR);
    }
  }

  /**
   * Opens with the password from the last successful openAccount. Callers close again in finally,
   * so the helper is closed between calls.
   */
  private void assureCurrentPrivateDbOpen(final Account account) {
    if (!account.privateDb.isOpen()) {
      account.privateDb.open(dataBasePassword);
    }
  }

  private void closeCurrentPrivateDb(final Account account) {
    account.privateDb.close();
  }

  /**
   * Throws ACCOUNT_DOES_NOT_EXIST_ERROR for an unknown name. Each call returns a new Account
   * object, but the private helper is shared through privateDbs.
   */
  private Account getAccount(final String identifierName, final AccountPublicDbSQLHelper publicDb) throws AccountManagerException {
    final Integer identifierId = getAccountId(identifierName, publicDb);

    if (identifierId == null) {
      throw new AccountManagerException(AccountManagerException.CodeDescription.ACCOUNT_DOES_NOT_EXIST_ERROR, identifierName);
    }

    return new Account(identifierName, identifierId);
  }

  /**
   * Checks the cache first and then the public database. A miss is not cached, so an account added
   * later is still found.
   */
  private Integer getAccountId(final String identifierName, final AccountPublicDbSQLHelper publicDb) {
    Integer accountId = identifierNameToIdMap.get(identifierName);

    if (accountId == null) {
      accountId = publicDb.getAccountId(identifierName);

      if (accountId != null) {
        identifierNameToIdMap.put(identifierName, accountId);
      }
    }

    return accountId;
  }

  /**
   * Used by operations that must not touch the open account, such as changing its password or
   * removing it.
   */
  private Account getClosedAccount(final String identifierName) throws AccountManagerException {
    // The account must not be the currently open one
    if (isOpen() && currentAccount.identifierName.equals(identifierName)) {
      throw new AccountManagerException(AccountManagerException.CodeDescription.ACCOUNT_OPEN_ERROR, identifierName);
    }

    return getAccount(identifierName, publicDb);
  }

  /**
   * Writes to the private data, so currentAccount must already be set. A failure is only logged so
   * that opening still succeeds.
   */
  private void updateLastAccountOpenTimestamp() {
    try {
      setField("lastAccountOpenTimestamp", String.valueOf(System.currentTimeMillis()), false);
    } catch (final AccountManagerException e) {
      ALog.e("AccountManagerService", "Failed to update the 'lastAccountOpenTimestamp' in AccountManager", e);
    }
  }


  /**
   * The outer map is keyed by identifier name; moveField picks the current account's public fields
   * from it.
   */
  public synchronized Map<String, Map<String, String>> accountList() throws AccountManagerException {
    try {
      return publicDb.getAccounts();
    } catch (final SQLiteException e) {
      throw new AccountManagerException(e, AccountManagerException.CodeDescription.INTERNAL_ERROR);
    }
  }

  /**
   * Rejects an existing name, chooses the password, adds the public row, caches the new id, then
   * opens and closes the private database once with that password. Later openAccount calls have to
   * reach the same password.
   */
  public synchronized void addAccount(String identifierName, final String explicitPassword) throws AccountManagerException {
    try {
      final Integer identifierId = publicDb.getAccountId(identifierName);

      if (identifierId != null) {
        throw new AccountManagerException(AccountManagerException.CodeDescription.ACCOUNT_EXISTS_ERROR, identifierName);
      }

      // A null explicit password makes a key-stored account: key storage creates and keeps its
      // password, so it must later be opened without one.
      final String password = explicitPassword == null ? keyGenerator.createKey(identifierName) : explicitPassword;

      final int newIdentifierId = publicDb.addAccount(identifierName);

      identifierNameToIdMap.put(identifierName, newIdentifierId);
      Account account = getAccount(identifierName, publicDb);
      account.privateDb.open(password);
      closeCurrentPrivateDb(account);

    } catch (final SQLException e) {
      throw new AccountManagerException(e, AccountManagerException.CodeDescription.INTERNAL_ERROR);
    }
  }

  public void addListener(final AccountManagerListener listener) {
    synchronized (this) {
      synchronized (listeners) {
        listeners.add(listener);
        if (isOpen()) {
          listener.onOpen();
        } else {
          listener.onClose();
        }
      }
    }
  }

  /**
   * A null oldPassword means the current key comes from key storage; a null newPassword means key
   * storage creates the new key. For example, old null and new "pw" turns the account into one
   * opened by password and deletes the stored key after the rekey.
   */
  public synchronized void changePassword(final String identifierName, final String oldPassword, final String newPassword) throws AccountManagerException {
    final Account account = getClosedAccount(identifierName);

    String oldPasswordWorkingCopy = oldPassword;
    String newPasswordWorkingCopy = newPassword;

    if (oldPassword == null) {
      try {
        // If the stored key was deleted, the account can no longer be opened, so it is removed and
        // reported as nonexistent.
        oldPasswordWorkingCopy = keyGenerator.getKey(identifierName);
      } catch (PrivateKeyDeletedException e) {
        removeAccount(identifierName);
        throw new AccountManagerException(e, AccountManagerException.CodeDescription.ACCOUNT_DOES_NOT_EXIST_ERROR, identifierName);
      }
      // The old key is removed only after the rekey succeeds, and put back if a new stored key
      // replaced it and the rekey fails.
    }

    if (newPassword == null) {
      newPasswordWorkingCopy = keyGenerator.createKey(identifierName);
    }

    try {
      // A wrong old password fails here or in changePassword with a SQLException, which is
      // reported as INVALID_CREDENTIALS_ERROR.
      if (!account.privateDb.isOpen()) {
        account.privateDb.open(oldPasswordWorkingCopy);
      }
      account.privateDb.changePassword(oldPasswordWorkingCopy, newPasswordWorkingCopy);
      // The stored key is dropped only when a stored key was used and the new password is
      // explicit, since that account will now be opened by password.
      if (oldPassword == null && newPassword != null) {
        keyGenerator.removeKey(identifierName);
      }
    } catch (final SQLException e) {
      // When both were null, createKey already replaced the stored key, so the old one is stored
      // again to keep the account openable.
      if (oldPassword == null && newPassword == null) {
        try {
          keyGenerator.storeKey(identifierName, oldPasswordWorkingCopy);
        } catch (final KeyException keyException) {
          throw new AccountManagerException(keyException, AccountManagerException.CodeDescription.INTERNAL_ERROR);
        }
      }
      throw new AccountManagerException(e, AccountManagerException.CodeDescription.INVALID_CREDENTIALS_ERROR, identifierName, e.getLocalizedMessage());
    } finally {
      // Runs on every path, so the private database is always left closed.
      closeCurrentPrivateDb(account);
    }
  }

  /**
   * Closes only what initializeDatabase started; a later initializeDatabase call can open it
   * again.
   */
  public void cleanUpOnDestroy() {
    if (isDatabaseInitialized) {
      publicDb.getDb().close();
      isDatabaseInitialized = false;
    }
  }

  /**
   * Returns the closed account's name, or null when none was open; in that case onSuccess still
   * runs with null.
   */
  public synchronized String closeAccount(final OnSuccessListener onSuccessListener) throws AccountManagerException {
    String identifierName = null;
    if (!isOpen()) {
      onSuccessListener.onSuccess(identifierName);
    } else {
      synchronized (listeners) {
        // Iterates over a copy so a listener may add or remove listeners during its callback.
        // Listeners hear onClose while the account is still current.
        for (final AccountManagerListener listener : new ArrayList<>(listeners)) {
          listener.onClose();
        }
      }

      try {
        identifierName = currentAccount.identifierName;
        closeCurrentPrivateDb(currentAccount);
        currentAccount = null;

        // Runs after currentAccount is cleared, so isOpen is false inside the callback; the
        // EventBus event follows.
        onSuccessListener.onSuccess(identifierName);
        final AccountManagerEvent onCloseEvent = AccountManagerEvent.createOnCloseEvent(identifierName);
        EventBus.getDefault().post(onCloseEvent);
      } catch (final SQLException e) {
        throw new AccountManagerException(e, AccountManagerException.CodeDescription.INTERNAL_ERROR);
      }
    }

    return identifierName;
  }

  /**
   * Draws 32 random bytes and Base64-encodes them with DEFAULT flags, which gives 44 characters
   * plus a trailing newline, then stores that string under fieldName.
   */
  @SuppressLint("TrulyRandom")
  public String generateAndSaveKeyForField(String fieldName, boolean usePublicDatabase) throws AccountManagerException {
    final byte[] bytes = new byte[32];
    PRNGFixes.apply();
    new SecureRandom().nextBytes(bytes);
    final String encodedKey = Base64.encodeToString(bytes, Base64.DEFAULT);
    // Needs an open account. If setField throws, the key is not returned.
    setField(fieldName, encodedKey, usePublicDatabase);
    return encodedKey;
  }

  public synchronized String getCurrentAccountIdentifier() {
    return isOpen() ? currentAccount.identifierName : null;
  }

  /**
   * Returns null when the field is absent.
   */
  public synchronized String getCurrentAccountSecretServiceKeyIfExists(String secretServiceKeyFieldName) throws AccountManagerException {
    return getPrivateAccountData().get(secretServiceKeyFieldName);
  }

  /**
   * Only the explicit password is kept, so this is null for a key-stored account even while it is
   * open.
   */
  public synchronized String getPassword() {
    return isOpen() ? currentAccount.password : null;
  }

  public synchronized Map<String, String> getPrivateAccountData() throws AccountManagerException {
    assureCurrentAccountOpen();
    try {
      assureCurrentPrivateDbOpen(currentAccount);
      // Reads all private fields in one open and close cycle.
      return currentAccount.privateDb.getFields();
    } catch (final SQLException e) {
      throw new AccountManagerException(e, AccountManagerException.CodeDescription.INTERNAL_ERROR);
    } finally {
      closeCurrentPrivateDb(currentAccount);
    }
  }

  /**
   * Sets the flag before the task starts so repeated calls do not start a second one;
   * publicDb.getDb() is then called off the calling thread.
   */
  public void initializeDatabase() {
    if (!isDatabaseInitialized) {
      isDatabaseInitialized = true;
      new ParallelAsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
          publicDb.getDb();
          return null;
        }
      }.executeParallel();
    }
  }

  public synchronized boolean isOpen() {
    return currentAccount != null;
  }

  /**
   * Copies the value, which may be null if absent, then removes the old name; both in the public
   * data when usePublicDatabase is true, else in the private data.
   */
  public synchronized void moveField(final String fieldName, final String newFieldName, final boolean usePublicDatabase) throws AccountManagerException {
    assureCurrentAccountOpen();
    // Takes the current account's fields from the public list or from the private data; a missing
    // fieldName yields a null value.
    final Map<String, String> fields = usePublicDatabase ? accountList().get(currentAccount.identifierName) : getPrivateAccountData();
    // The new name is written before the old one is removed. removeField throws
    // FIELD_DOES_NOT_EXIST_ERROR if fieldName has no entry.
    setField(newFieldName, fields.get(fieldName), usePublicDatabase);
    removeField(fieldName, usePublicDatabase);
  }

  /**
   * Only one account may be open at a time. The open check, the password choice and a test open of
   * the private database all run before currentAccount is set.
   */
  public synchronized void openAccount(final String identifierName, final String explicitPassword, final OnSuccessListener onSuccessListener) throws AccountManagerException {
    if (isOpen()) {
      throw new AccountManagerException(AccountManagerException.CodeDescription.ACCOUNT_OPEN_ERROR, getCurrentAccountIdentifier());
    }

    final Account account = getAccount(identifierName, publicDb);

    // Settles on the single password for this account, either the stored key or the explicit one,
    // and keeps it for later field access.
    dataBasePassword = verifyAuthMode(identifierName, explicitPassword);
    try {
      // A successful open is the credential check; a wrong password surfaces as SQLiteException
      // and becomes INVALID_CREDENTIALS_ERROR.
      account.privateDb.open(dataBasePassword);
    } catch (final SQLiteException e) {
      throw new AccountManagerException(e, AccountManagerException.CodeDescription.INVALID_CREDENTIALS_ERROR, identifierName);
    } finally {
      closeCurrentPrivateDb(account);
    }

    // Only the explicit password is kept; see getPassword.
    account.setPassword(explicitPassword);

    // Basic auth credentials are set only when OAuth2 is disabled
    if (!ContainerSettings.oAuth2Configuration().isEnabled()) {
      if (explicitPassword != null) {
        BasicAuthenticationCredentialsProvider
          .getInstance()
          .initialize(new Credentials(identifierName, explicitPassword));
      }
    }

    // The open event carries the identifier and the explicit password, which is null for a
    // key-stored account.
    final Map<String, String> kvPairs = new HashMap<>();
    kvPairs.put("identifier", identifierName);
    kvPairs.put("password", explicitPassword);

    // Runs before currentAccount is assigned, so isOpen() is still false inside the callback.
    onSuccessListener.onSuccess(identifierName);

    // --> Calls to account fields from now on will operate on this account <--
    currentAccount = account;

    // Must follow the assignment above, because setField requires an open account.
    updateLastAccountOpenTimestamp();

    // Listeners hear onOpen first, and then the EventBus event is posted.
    synchronized (listeners) {
      for (final AccountManagerListener listener : new ArrayList<>(listeners)) {
        listener.onOpen();
      }
    }

    final AccountManagerEvent onOpenEvent = AccountManagerEvent.createOnOpenEvent(kvPairs);
    EventBus.getDefault().post(onOpenEvent);
  }

  /**
   * Refuses to remove the open account. It deletes the public row, the private database file, the
   * cached id and the stored key, in that order, then posts a remove event.
   */
  public synchronized void removeAccount(final String accountName) throws AccountManagerException {
    try {
      final Account account = getClosedAccount(accountName);

      publicDb.removeAccount(account.identifierId);
      // Deletes only the database file; the helper cached in privateDbs stays in place.
      account.clearAccountData();
      identifierNameToIdMap.remove(accountName);
      keyGenerator.removeKey(accountName);

      final AccountManagerEvent onRemoveEvent = AccountManagerEvent.createOnRemoveEvent(accountName);
      EventBus.getDefault().post(onRemoveEvent);
    } catch (final SQLException e) {
      throw new AccountManagerException(e, AccountManagerException.CodeDescription.INTERNAL_ERROR);
    }
  }

  /**
   * Opens the private database even for a public field, then closes it in finally. A false result
   * from either store becomes FIELD_DOES_NOT_EXIST_ERROR.
   */
  public synchronized void removeField(final String name, final boolean isPublic) throws AccountManagerException {
    assureCurrentAccountOpen();
    try {
      assureCurrentPrivateDbOpen(currentAccount);
      if (isPublic ? !publicDb.removeField(currentAccount.identifierId, name) : !currentAccount.privateDb.removeField(name)) {
        throw new AccountManagerException(AccountManagerException.CodeDescription.FIELD_DOES_NOT_EXIST_ERROR, name);
      }
    } catch (final SQLException e) {
      throw new AccountManagerException(e, AccountManagerException.CodeDescription.INTERNAL_ERROR);
    } finally {
      closeCurrentPrivateDb(currentAccount);
    }
  }

  /**
   * Locks only the listener list, not the service.
   */
  public void removeListener(final AccountManagerListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  /**
   * Returns the value that the chosen store's addField returns, whether the field is public or
   * private.
   */
  public synchronized String setField(final String name, final String value, final boolean isPublic) throws AccountManagerException {
    assureCurrentAccountOpen();
    try {
      assureCurrentPrivateDbOpen(currentAccount);
      final String oldValue = isPublic ? publicDb.addField(currentAccount.identifierId, name, value) : currentAccount.privateDb.addField(name, value);
      return oldValue;
    } catch (final SQLException e) {
      throw new AccountManagerException(e, AccountManagerException.CodeDescription.INTERNAL_ERROR);
    } finally {
      closeCurrentPrivateDb(currentAccount);
    }
  }


  /**
   * Picks the password source. No explicit password and no stored key fails, and both present also
   * fails. Otherwise the one present wins: a stored key with a null explicit password returns the
   * stored key.
   */
  private String verifyAuthMode(String identifierName, String explicitPassword) throws AccountManagerException {
    String loadedPassword = null;
    try {
      loadedPassword = keyGenerator.getKey(identifierName);
    } catch (PrivateKeyDeletedException e) {
      // The caller has already checked that no account is open, so removeAccount can proceed here.
      removeAccount(identifierName);
      throw new AccountManagerException(e, AccountManagerException.CodeDescription.ACCOUNT_DOES_NOT_EXIST_ERROR, identifierName);
    }

    if (explicitPassword == null && loadedPassword == null) {
      throw new AccountManagerException(AccountManagerException.CodeDescription.AUTHENTICATION_MODE_ERROR, "Not possible to open authenticated account without specifying password.");
    } else if (explicitPassword != null && loadedPassword != null) {
      throw new AccountManagerException(AccountManagerException.CodeDescription.AUTHENTICATION_MODE_ERROR, "Not possible to open non-authenticated account using a password.");
    }

    return (loadedPassword != null) ? loadedPassword : explicitPassword;
  }

  /**
   * An inner, non-static class, so each Account can reach the service's context, factory and
   * privateDbs cache.
   */
  class Account {
    private final String identifierName;
    private final int identifierId;
    private String password = null;
    private final AccountPrivateDbSQLHelper privateDb;

    Account(final String identifierName, final int identifierId) {
      this.identifierName = identifierName;
      this.identifierId = identifierId;
      // Reuses the helper for this id when one exists; otherwise it creates the helper with
      // encryptionKeyInit and caches it.
      if (privateDbs.containsKey(identifierId)) {
        privateDb = privateDbs.get(identifierId);
      } else {
        privateDb = accountPrivateDbSQLHelperFactory.newInstance(context, identifierId, encryptionKeyInit);
        privateDbs.put(identifierId, privateDb);
      }
    }

    /**
     * Finds the file from the helper's name for this id. If deletion fails, it only logs a
     * warning, so removal of the account continues.
     */
    private void clearAccountData() {
      final String databaseName = AccountPrivateDbSQLHelper.getDatabaseName(identifierId);
      final File databaseFile = context.getDatabasePath(databaseName);
      if (databaseFile.exists() && !databaseFile.delete()) {
        ALog.w("AccountManagerServiceImpl.Account", "Account DB file exists but couldn't be deleted for account: " + identifierName);
      }
    }

    private void setPassword(final String password) {
      this.password = password;
    }
  }

  /**
   * Called from openAccount and closeAccount while the service lock is held, with the affected
   * identifier name, or null when closeAccount finds nothing open.
   */
  public interface OnSuccessListener {
    void onSuccess(String identifierName);
  }
}
