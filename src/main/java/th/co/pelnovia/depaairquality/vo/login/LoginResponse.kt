/*
 * Login result fields start null; private setters let outside code only read them.
 */
package th.co.pelnovia.depaairquality.vo.login

class LoginResponse {

    var data: Data? = null
        private set
    var resultCode: Int? = null
        private set
    var resultDescription: String? = null
        private set

}
