/*
 * Shows the outcome of a cast network diagnosis from result lists, addresses and a network flag
 * passed as intent extras. updateResultView walks a fixed order of checks: box service failure, no
 * remote IP, remote failure with differing or matching address prefixes, no network. It stops at
 * the first match, and success is the fallthrough. Every outcome fills the same icon, title,
 * description and two buttons, and wires the buttons to follow-up pages. onCreate inflates the
 * binding before the first pass, and onNewIntent runs the same selection again.
 */
package com.dalsaria.screencast.settings.diagnosis

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import binding.DiagnosisResultBinding
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.castdiagnosis.common.AnalysisResult
import com.dalsaria.screencast.settings.R
import logging.Logger

/**
 * binding is assigned in onCreate and must be set before updateResultView touches any view, or the
 * lateinit access throws.
 */
class DiagnosisResultActivity : BaseAutoAdaptActivity() {
    private lateinit var binding: DiagnosisResultBinding
    private val tag: String? = DiagnosisResultActivity::class.simpleName
    override fun getWakeLockTag(): String {
        return "DiagnosisResultActivity"
    }

    /**
     * Reads two parcelable AnalysisResult lists, a boolean flag and two IP strings from the
     * intent. A missing list stays null and counts as a failure, and a missing flag defaults to
     * false. Branch order decides the outcome: a local failure hides every later problem, and the
     * no-network screen appears only when both lists passed and the remote IP is present.
     */
    private fun updateResultView() {
        val intent: Intent = getIntent()
        val analysisResultLocal: ArrayList<AnalysisResult>? =
            intent.getParcelableArrayListExtra<AnalysisResult>("local_result")
        val analysisResultRemote: ArrayList<AnalysisResult>? =
            intent.getParcelableArrayListExtra<AnalysisResult>("remote_result")
        val isHasNetwork: Boolean =
            intent.getBooleanExtra("has_network", false)
        val localIp: String? = intent.getStringExtra("local_ip")
        val remoteIp: String? = intent.getStringExtra("remote_ip")
        // 盒子有问题
        if (hasDbLocalFailure(analysisResultLocal)) {
            Logger.d(tag, "showCastServiceError: ")
            binding.ivResult.setImageResource(R.drawable.diagnosis_icon_failed)
            binding.tvResultTitle.text = resources.getString(R.string.str_diagnosis_tv_fail)
            binding.tvResultDesc.text = resources.getString(R.string.str_diagnosis_tv_fail_desc)
            binding.btResult1.text = resources.getString(R.string.str_diagnosis_tv_fail_btn)
            // The hidden second button also loses its text and listener, so nothing from an
            // earlier pass on this screen stays wired.
            binding.btResult2.setText("")
            binding.btResult1.setVisibility(View.VISIBLE)
            binding.btResult2.setVisibility(View.GONE)
            binding.btResult1.setOnClickListener(View.OnClickListener { v: View? ->
                startActivity(
                    this@DiagnosisResultActivity,
                    "mobile_search_device",
                    false
                )
                finish()
            })
            binding.btResult2.setOnClickListener(null)
            return
        }

        // 手机不在同一网络中
        if (TextUtils.isEmpty(remoteIp)) {
            // TextUtils.isEmpty is true for null as well as "", so this fires whenever the
            // remote_ip extra is missing, whatever the remote list holds.
            Logger.d(tag, "showMobileConnectError: ")
            binding.ivResult.setImageResource(R.drawable.diagnosis_icon_failed_wifi)
            binding.tvResultTitle.text = resources.getString(R.string.str_diagnosis_mobile_connect_fail)
            binding.tvResultDesc.text = resources.getString(R.string.str_diagnosis_mobile_connect_fail_desc)
            binding.btResult1.text = resources.getString(R.string.str_diagnosis_mobile_connect_fail_btn)
            binding.btResult2.text = resources.getString(R.string.str_diagnosis_mobile_connect_fail_btn2)
            binding.btResult1.setVisibility(View.VISIBLE)
            binding.btResult2.setVisibility(View.VISIBLE)
            binding.btResult1.setOnClickListener(View.OnClickListener { v: View? ->
                startActivity(
                    this@DiagnosisResultActivity,
                    "mobile_search_device",
                    false
                )
                finish()
            })
            binding.btResult2.setOnClickListener(View.OnClickListener { v: View? ->
                startActivity(
                    this@DiagnosisResultActivity,
                    NetDiagnosisActivity::class.java
                )
                finish()
            })
            return
        }
        // The remote list's failure result is computed once and decides between the two
        // remote-failure screens below.
        val sRet2: Boolean = hasDbLocalFailure(analysisResultRemote)
        var isTheSubnet = false
        // 手机和盒子不在同一网段中
        if (!TextUtils.isEmpty(localIp) && !TextUtils.isEmpty(remoteIp)) {
            try {
                val index: Int = localIp!!.indexOf(SEPARATOR)
                val index2: Int = remoteIp!!.indexOf(SEPARATOR)
                // A dot at index 0, or no dot at all (index -1), yields false instead of comparing
                // an empty or whole string.
                isTheSubnet = if (index <= 0 || index2 <= 0) {
                    false
                } else if (localIp.substring(0, index) == remoteIp.substring(0, index2)) {
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                isTheSubnet = false
            }
        }
        // This is reached only with a non-empty remote IP. A failed remote list plus differing
        // prefixes shows the address-mismatch screen, whose buttons lead to the same places as the
        // previous screen.
        if (sRet2 && !isTheSubnet) {
            Logger.d(tag, "showIpDiffError: ")
            binding.ivResult.setImageResource(R.drawable.diagnosis_icon_failed_wifi)
            binding.tvResultTitle.text = resources.getString(R.string.str_diagnosis_ip_differents_fail)
            binding.tvResultDesc.text = resources.getString(R.string.str_diagnosis_ip_differents_fail_desc)
            binding.btResult1.text = resources.getString(R.string.str_diagnosis_ip_different_fail_btn)
            binding.btResult2.text = resources.getString(R.string.str_diagnosis_ip_differents_fail_btn2)
            binding.btResult1.setVisibility(View.VISIBLE)
            binding.btResult2.setVisibility(View.VISIBLE)
            binding.btResult1.setOnClickListener(View.OnClickListener { v: View? ->
                startActivity(
                    this@DiagnosisResultActivity,
                    "mobile_search_device",
                    false
                )
                finish()
            })
            binding.btResult2.setOnClickListener(View.OnClickListener { v: View? ->
                startActivity(
                    this@DiagnosisResultActivity,
                    NetDiagnosisActivity::class.java
                )
                finish()
            })
            return
        }

        // 手机有问题
        if (sRet2 && isTheSubnet) {
            Logger.d(tag, "showMobileError: ")
            binding.ivResult.setImageResource(R.drawable.diagnosis_icon_failed_wifi)
            binding.tvResultTitle.text = resources.getString(R.string.str_diagnosis_mobile_fail)
            binding.tvResultDesc.text = resources.getString(R.string.str_diagnosis_mobile_fail_desc)
            binding.btResult1.text = resources.getString(R.string.str_diagnosis_mobile_fail_btn_1)
            binding.btResult2.text = resources.getString(R.string.str_diagnosis_mobile_fail_btn_2)
            binding.btResult1.setVisibility(View.VISIBLE)
            binding.btResult2.setVisibility(View.VISIBLE)
            // This button, like the help button below, opens a web page without calling finish(),
            // so this screen stays underneath.
            binding.btResult1.setOnClickListener(View.OnClickListener { v: View? ->
                PageJumper.jump(
                    this@DiagnosisResultActivity,
                    NavConst.WEBVIEW,
                    CommonWebviewVMParam.newInstance("/app/qrcodescreencast")
                        .toString(),
                    false,
                    -1
                )
            })
            binding.btResult2.setOnClickListener(View.OnClickListener { v: View? ->
                startActivity(
                    this@DiagnosisResultActivity,
                    "network_info",
                    false
                )
                finish()
            })
            return
        }

        // 手机未连接wifi
        if (!isHasNetwork) {
            Logger.d(tag, "showNetworkError: ")
            binding.ivResult.setImageResource(R.drawable.diagnosis_icon_failed_wifi)
            binding.tvResultTitle.text = resources.getString(R.string.str_diagnosis_network_fail)
            binding.tvResultDesc.text = resources.getString(R.string.str_diagnosis_network_fail_desc)
            binding.btResult1.text = resources.getString(R.string.str_diagnosis_network_fail_btn)
            binding.btResult1.setVisibility(View.VISIBLE)
            binding.btResult2.setVisibility(View.GONE)
            binding.btResult1.setOnClickListener(View.OnClickListener { v: View? ->
                startActivity(
                    this@DiagnosisResultActivity,
                    "wifi_info",
                    false
                )
                finish()
            })
            return
        }

        // 都没问题
        Logger.d(tag, "showNoError: ")
        binding.ivResult.setImageResource(R.drawable.diagnosis_icon_success_wifi)
        binding.tvResultTitle.text = resources.getString(R.string.str_diagnosis_no_error)
        binding.tvResultDesc.text = resources.getString(R.string.str_diagnosis_no_error_desc)
        binding.btResult1.text = resources.getString(R.string.str_diagnosis_no_error_btn_1)
        binding.btResult2.text = resources.getString(R.string.str_diagnosis_no_error_btn_2)
        binding.btResult1.setVisibility(View.VISIBLE)
        binding.btResult2.setVisibility(View.VISIBLE)
        binding.btResult1.setOnClickListener(View.OnClickListener { v: View? ->
            startActivity(
                this@DiagnosisResultActivity,
                NetDiagnosisActivity::class.java
            )
            finish()
        })
        // 使用帮助
        binding.btResult2.setOnClickListener(View.OnClickListener { v: View? ->
            PageJumper.jump(
                this@DiagnosisResultActivity,
                NavConst.COMMON_STATIC_H5,
                CommonWebviewVMParam.newInstance("/app/help_list")
                    .toString(),
                false,
                -1
            )
        })
    }

    override fun shouldShowHelpTips(): Boolean {
        return false
    }

    /**
     * The binding is inflated and set as content before updateResultView, which reads its views.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DiagnosisResultBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        updateResultView()
    }

    /**
     * Runs the selection again on an existing instance. The method reads its extras through
     * getIntent().
     */
    protected override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        updateResultView()
    }

    companion object {
        const val DEFAULT_FLAG = 0
        /**
         * Split point for the address prefix check in updateResultView.
         */
        private const val SEPARATOR = "."

        /**
         * @param data
         * @return 列表为空或存在无本地服务的结果时为 true
         */
        fun hasDbLocalFailure(data: ArrayList<AnalysisResult>?): Boolean {
            // Worked cases: null or [] gives true, and [hasDbLocal true, hasDbLocal false] gives
            // true at the second item. Only a non-empty list where every item has hasDbLocal true
            // gives false.
            if (data == null || data.isEmpty()) return true
            for (item in data) {
                if (!item.hasDbLocal) return true
            }
            return false
        }
    }
}
