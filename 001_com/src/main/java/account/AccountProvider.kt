package account

import com.torbedor.app.account.api.IAccount
import com.torbedor.iReader.account.Account
import com.torbedor.iReader.account.AccountFetcher
import com.torbedor.router.api.IProvider

/** The account module over the reader's Account; a device without an account asks the server for one. */
class AccountProvider : IProvider, IAccount {
    override fun init() {
        if (!Account.getInstance().hasUser()) AccountFetcher().fetch()
    }
}
