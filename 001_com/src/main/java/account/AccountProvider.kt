package account

import com.torbedor.app.account.api.IAccount
import com.torbedor.iReader.account.Account
import com.torbedor.router.api.IProvider

/** The account module over the reader's Account. */
class AccountProvider : IProvider, IAccount {
    override fun init() {
        Account.getInstance()
    }
}
