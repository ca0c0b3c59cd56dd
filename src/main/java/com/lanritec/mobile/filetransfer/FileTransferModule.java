/*
 * Dagger module that includes PegaAuthenticatorModule, declares which file-transfer classes may be
 * injected, and decides which IFileTransferDelegate implementation the rest of the graph receives.
 */
package com.lanritec.mobile.filetransfer;

import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.authentication.pega.PegaAuthenticatorModule;
import com.lanritec.mobile.filetransfer.service.FileTransferExtension;
import com.lanritec.mobile.filetransfer.service.FileTransferService;
import com.lanritec.mobile.filetransfer.service.delegates.BasicFileTransferDelegate;
import com.lanritec.mobile.filetransfer.service.delegates.FileTransferUploadTask;
import com.lanritec.mobile.filetransfer.service.delegates.IFileTransferDelegate;
import com.lanritec.mobile.filetransfer.service.delegates.OAuth2FileTransferDelegate;
import dagger.Module;
import dagger.Provides;

@Module(library = true, includes = PegaAuthenticatorModule.class,
injects = { FileTransfer.class, FileTransferService.class, FileTransferUploadTask.class, FileTransferExtension.class, BasicFileTransferDelegate.class, OAuth2FileTransferDelegate.class })
public class FileTransferModule {

    // The OAuth2 configuration in ContainerSettings is read on each provision. When it is enabled
    // the OAuth2 delegate is returned, otherwise the basic one; both instances arrive already
    // built.
    @Provides IFileTransferDelegate provideFileTransferDelegate(OAuth2FileTransferDelegate oAuth2Delegate, BasicFileTransferDelegate basicDelegate){
        return ContainerSettings.oAuth2Configuration().isEnabled() ? oAuth2Delegate : basicDelegate;
    }

}
